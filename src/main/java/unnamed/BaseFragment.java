package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import hu.elsato.mobile.smartcity.R;
import hu.elsato.mobile.smartcity.controls.ControlLayout;

import java.util.List;

/**
 * A screen in the activity's fragmentContainer. While it is in front, the activity's
 * ControlLayout holds the control boxes that getScreens names; onControlLayoutReady runs once
 * they are in place, and onHidden when the screen is left.
 */
public abstract class BaseFragment extends Fragment implements ControlLayout.OnControlChangeListener {

    /** The animations a screen comes in and goes out with. */
    public static class Transition {
        public final int enter;
        public final int exit;
        public final int popEnter;
        public final int popExit;

        public Transition(int enter, int exit, int popEnter, int popExit) {
            this.enter = enter;
            this.exit = exit;
            this.popEnter = popEnter;
            this.popExit = popExit;
        }
    }

    public static final Transition DEFAULT_TRANSITION = new Transition(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
    public static final Transition DETAIL_TRANSITION = new Transition(android.R.anim.slide_in_left, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.slide_out_right);

    public ControlLayout controlLayout;
    public UiRunner uiRunner = new UiRunner();
    public Analytics analytics;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        analytics = Analytics.getInstance(context);
    }

    public abstract List<BaseScreen> getScreens();

    public abstract void onControlLayoutReady(ControlLayout controlLayout);

    public abstract void onHidden();

    public FragmentActivity requireActivity() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity;
    }

    public Context requireContext() {
        return requireActivity();
    }

    public FragmentManager requireFragmentManager() {
        requireActivity();
        return getFragmentManager();
    }

    public Transition getTransition() {
        return DEFAULT_TRANSITION;
    }

    /**
     * Returns true when the screen has nothing of its own to close and may be left.
     */
    public boolean onBackPressed() {
        return true;
    }

    public boolean canGoBack() {
        return isResumed();
    }

    /**
     * Leaves the screen when onBackPressed lets it go.
     */
    public boolean handleBack() {
        if (onBackPressed()) {
            onHidden();
            return true;
        }
        return false;
    }

    public void onControlBoxesChanged(ControlLayout controlLayout, List<BaseScreen> controlBoxes) {
    }

    @Override
    public void onControlChanged(ControlLayout layout, List<BaseScreen> currentControlBoxes) {
        onControlBoxesChanged(layout, currentControlBoxes);
    }

    /**
     * Puts this screen's control boxes on the activity's ControlLayout, replacing the others. An
     * activity without one has no control boxes.
     */
    public void activate() {
        controlLayout = (ControlLayout) requireActivity().findViewById(R.id.controlLayout);
        if (controlLayout != null) {
            controlLayout.setOnControlChangeListener(this);
            controlLayout.setControlBoxes(getScreens());
            onControlLayoutReady(controlLayout);
        }
    }

    /**
     * Lays the screen out again against the control boxes now shown.
     */
    public void refresh() {
        if (controlLayout != null) {
            onControlBoxesChanged(controlLayout, controlLayout.getCurrentControlBoxes());
        }
    }

    public static BaseFragment getCurrentFragment(FragmentActivity activity) {
        return (BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Puts the fragment into the fragmentContainer with its transition, in place of the one shown,
     * which is told that it is hidden. A fragment pushed on the back stack takes over the control
     * boxes at once; the activity activates its first screen and the ones that back reveals.
     * Returns false when the activity is gone.
     */
    public static boolean show(FragmentActivity activity, BaseFragment fragment, boolean addToBackStack, boolean allowStateLoss) {
        if (!AppUtils.isContextUsable(activity)) {
            return false;
        }
        BaseFragment current = getCurrentFragment(activity);
        if (current != null && current != fragment) {
            current.onHidden();
        }

        Transition transition = fragment.getTransition();
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(transition.enter, transition.exit, transition.popEnter, transition.popExit);
        transaction.replace(R.id.fragmentContainer, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
        activity.getSupportFragmentManager().executePendingTransactions();

        if (addToBackStack) {
            fragment.activate();
        }
        return true;
    }
}
