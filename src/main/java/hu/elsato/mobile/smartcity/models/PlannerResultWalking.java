/*
 * A walking leg of a planned trip, adding a text instruction and an arrival station name to the
 * base leg. Its Parcel layout appends these two strings after the base fields, and it equals any
 * other walking leg with the same travel mode.
 */
package hu.elsato.mobile.smartcity.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PlannerResultWalking extends PlannerResultBase implements Parcelable {

	public static final Creator<PlannerResultWalking> CREATOR = new Creator<PlannerResultWalking>() {

		@Override
		public PlannerResultWalking createFromParcel (Parcel source) {

			return new PlannerResultWalking(source);
		}

		@Override
		public PlannerResultWalking[] newArray (int size) {

			return new PlannerResultWalking[size];
		}
	};

	public String instruction;
    public String arrivalStation;

	public PlannerResultWalking () {

		super();
	}

	public PlannerResultWalking (Parcel source) {

		super(source);

		instruction = source.readString();
        arrivalStation = source.readString();
	}

	@Override
	public int describeContents () {

		return 0;
	}

	/**
	 * Beyond the base travel-mode check it only requires the other object to be a walking leg;
	 * instruction and arrival station are not compared.
	 */
	@Override
	public boolean equals (Object o) {

		if(!super.equals(o))
			return false;

		if(!(o instanceof PlannerResultWalking))
			return false;

		return true;
	}

	public String getArrivalStation () {

		return arrivalStation;
	}

	public String getInstruction () {

		return instruction;
	}

	public void setArrivalStation (String arrivalStation) {

        this.arrivalStation = arrivalStation;
	}

	public void setInstruction (String instruction) {

		this.instruction = instruction;
	}

	/**
	 * Shows the instruction and falls back to the arrival station name; the result is null when
	 * both are unset.
	 */
	@Override
	public String toString () {

		if(instruction == null)
			return arrivalStation;

		return instruction;
	}

	/**
	 * Appends the two strings after the base fields, in the order the Parcel constructor reads
	 * them.
	 */
	@Override
	public void writeToParcel (Parcel dest, int flags) {

		super.writeToParcel(dest, flags);

		dest.writeString(instruction);
        dest.writeString(arrivalStation);
	}
}
