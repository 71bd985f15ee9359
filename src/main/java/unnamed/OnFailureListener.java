/*
 * Callback that receives the non-null exception of a failed operation.
 */
package unnamed;

import android.support.annotation.NonNull;

public interface OnFailureListener {
    void onFailure(@NonNull Exception e);
}
