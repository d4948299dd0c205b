/*
 * Turns activity and fragment lifecycle events into app-level events for a Listener: open, close,
 * foreground, background, activity change and fragment change. It also wraps each resumed
 * activity's window callback to watch input. A counter of started but not yet stopped activities
 * decides foreground and background. Fragment callbacks registered in onActivityCreated compare
 * the current fragment name list with the one held by the state manager, and report a change
 * together with the previous non-empty list. The isChangingConfigurations flag is set on pause and
 * read by the next create or support-fragment resume. Per-activity window wrappers and flattened
 * view lists live in SparseArrays keyed by activity.hashCode().
 */
package com.obsalio;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

class ObsalioLifeCycleManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Callbacks fired from the lifecycle methods below; previousActivityName and the fragment name
     * lists passed to them can be null, for example before any activity or fragment change has
     * been seen.
     */
    interface Listener {
        void onOpen();

        void onClose(List<String> fragmentNames);

        void onForeground();

        void onBackground();

        void onActivityChanged(String previousActivityName, Activity activity, List<String> previousFragmentNames);

        void onFragmentChanged(Activity activity, List<String> previousFragmentNames);

        void onLatestFragmentClosed(Activity activity);
    }

    private String currentActivityName;
    private String preActivityName;
    private List<String> preFragments;
    /**
     * Copied from the activity in onActivityPaused, so that the recreate that follows a rotation
     * neither reports onOpen nor counts as a support-fragment change.
     */
    private boolean isChangingConfigurations = false;
    /**
     * Number of activities started but not yet stopped: going from 0 to 1 reports foreground, and
     * going from 1 to 0 reports background.
     */
    private int counter = 0;
    private ObsalioLifeCycleManager.Listener listener;

    /**
     * Window callback wrappers installed by startListeningTouchEvents, keyed by
     * activity.hashCode().
     */
    private SparseArray<ObsalioWindowCallback> windowCallbackList = new SparseArray<>();
    /**
     * Flattened view hierarchy of each activity, rebuilt on every global layout and handed to that
     * activity's wrapper.
     */
    private SparseArray<ArrayList<View>> childList = new SparseArray<>();

    public ObsalioLifeCycleManager(Listener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Open is reported only for a cold start: no started activity, no configuration change in
        // progress and no restored state. A rotation sets the flag in onActivityPaused and
        // supplies a bundle, so it is skipped.
        if (counter == 0 && !isChangingConfigurations && bundle == null) {
            listener.onOpen();
        }

        if (Obsalio.getObsalioComponent().stateManager().isScreenFlowEnabled()) {

            // The fragment history is reset for each newly created activity, so the first fragment
            // change it reports has no previous list from another activity.
            preFragments = null;
            Obsalio.getObsalioComponent().stateManager().setCurrentFragments(null);

            if (activity instanceof AppCompatActivity) {
                FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();

                if (fragmentManager != null) {
                    // Passing false registers for this manager's own fragments only, not for
                    // nested child fragments.
                    fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                        @Override
                        public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                            super.onFragmentResumed(fm, f);

                            // The first support-fragment resume after a configuration change is
                            // swallowed and clears the flag, so a rotation is not reported as a
                            // fragment change.
                            if (isChangingConfigurations) {
                                isChangingConfigurations = false;
                            } else {
                                // This is null when the manager holds no fragments, because
                                // getNamesFromFragmentList returns null for an empty list.
                                List<String> currentFragments = getNamesFromFragmentList(fm.getFragments());


                                if (Obsalio.getObsalioComponent().stateManager().getCurrentFragments() != null) {
                                    // The lists are compared element by element in order, so
                                    // re-resuming the same fragment set reports nothing.
                                    if (Obsalio.getObsalioComponent().stateManager().getCurrentFragments().equals(currentFragments)) {
                                        return;
                                    }
                                    // Only a non-empty stored list becomes preFragments, so
                                    // preFragments keeps the last set of screens that actually had
                                    // fragments.
                                    if (!Obsalio.getObsalioComponent().stateManager().getCurrentFragments().isEmpty()) {
                                        preFragments = Obsalio.getObsalioComponent().stateManager().getCurrentFragments();
                                    }
                                }

                                Obsalio.getObsalioComponent().stateManager().setCurrentFragments(currentFragments);
                                listener.onFragmentChanged(activity,preFragments);
                                // The resumed fragment's simple class name overrides the activity
                                // name that onActivityStarted stored as the current page.
                                Obsalio.getObsalioComponent().stateManager().setCurrentPageName(f.getClass().getSimpleName());
                            }
                        }

                        @Override
                        public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                            super.onFragmentDestroyed(fm, f);

                            // This fires once for each fragment destroyed while its activity is
                            // finishing.
                            if (f.getActivity().isFinishing()){
                                listener.onLatestFragmentClosed(activity);
                            }
                        }
                    }, false);

                }

            } else if (activity instanceof Activity) {
                android.app.FragmentManager fragmentManager = activity.getFragmentManager();

                // FragmentLifecycleCallbacks on the framework FragmentManager need API 26, so
                // below that, plain activities get no fragment tracking.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (fragmentManager != null) {

                        fragmentManager.registerFragmentLifecycleCallbacks(new android.app.FragmentManager.FragmentLifecycleCallbacks() {
                            @Override
                            public void onFragmentResumed(@NonNull android.app.FragmentManager fm, @NonNull android.app.Fragment f) {
                                super.onFragmentResumed(fm, f);

                                // When the first fragment's simple name is "ReportFragment", it is
                                // removed from this copy of the fragment list so that it is not
                                // counted as a screen fragment.
                                List<android.app.Fragment> fragments = fm.getFragments();
                                if (fragments.size() > 0 && fragments.get(0).getClass().getSimpleName().equals("ReportFragment")) {
                                    fragments.remove(0);
                                }

                                // Unlike the support branch, this branch does not check
                                // isChangingConfigurations.
                                List<String> currentFragments = getNamesFromFragmentList(fragments);

                                if (!fragments.isEmpty() && Obsalio.getObsalioComponent().stateManager().getCurrentFragments() != null && !Obsalio.getObsalioComponent().stateManager().getCurrentFragments().isEmpty() && currentFragments.equals(Obsalio.getObsalioComponent().stateManager().getCurrentFragments()))
                                    return;


                                if (Obsalio.getObsalioComponent().stateManager().getCurrentFragments() != null) {
                                    if (Obsalio.getObsalioComponent().stateManager().getCurrentFragments().equals(currentFragments)) {
                                        return;
                                    }
                                    if (!Obsalio.getObsalioComponent().stateManager().getCurrentFragments().isEmpty()) {
                                        preFragments = Obsalio.getObsalioComponent().stateManager().getCurrentFragments();
                                    }
                                }

                                Obsalio.getObsalioComponent().stateManager().setCurrentFragments(currentFragments);
                                listener.onFragmentChanged(activity,preFragments);

                                Obsalio.getObsalioComponent().stateManager().setCurrentPageName(f.getClass().getSimpleName());
                            }

                            @Override
                            public void onFragmentDestroyed(@NonNull android.app.FragmentManager fm, @NonNull android.app.Fragment f) {
                                super.onFragmentDestroyed(fm, f);

                                if (f.getActivity().isFinishing()){
                                    listener.onLatestFragmentClosed(activity);
                                }
                            }
                        }, false);

                    }
                }
            }
        }

    }

    /**
     * Wraps the activity window's callback unless the whole page is excluded. Exclusions for this
     * page that name an item are collected and passed to the wrapper, while an exclusion with an
     * empty item excludes the whole page.
     */
    private void startListeningTouchEvents(final Activity activity) {
        if (Obsalio.getObsalioComponent().stateManager().isInputActionEnabled()) {
            ArrayList<UiActionItem> filteredUiActionItemList = new ArrayList<>();

            for (UiActionItem uiActionItem : Obsalio.getObsalioComponent().stateManager().getExcludedUiAction()) {
                if (uiActionItem.getUiPage().equals(activity.getClass().getSimpleName())) {
                    if (uiActionItem.getUiItem() != null && !uiActionItem.getUiItem().equals("")) {
                        filteredUiActionItemList.add(uiActionItem);
                    } else {
                        // A page-wide exclusion stops the method before any wrapper or layout
                        // listener is installed.
                        return;
                    }
                }
            }

            // A window that already holds the wrapper (the user came back to this activity) keeps
            // it, with its view list and page.
            if (activity.getWindow().getCallback() instanceof ObsalioWindowCallback) {
                return;
            }

            // The wrapper receives the window's current callback and is stored before it is
            // installed, so that onActivityPaused can find it by hash.
            windowCallbackList.put(activity.hashCode(), new ObsalioWindowCallback(activity.getWindow().getCallback(), filteredUiActionItemList));

            activity.getWindow().setCallback(windowCallbackList.get(activity.hashCode()));

            activity.getWindow().getDecorView().getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The list is cleared first because findChildren only appends; without this,
                    // each layout pass would duplicate every view.
                    clearChildList(activity);

                    findChildren(activity.getWindow().getDecorView(), activity);

                    if (activity.getWindow().getCallback() != null) {
                        ((ObsalioWindowCallback) activity.getWindow().getCallback()).setChildList(childList.get(activity.hashCode()));
                    }
                }
            });
        }
    }

    /**
     * Flattens the hierarchy depth first, adding a group's descendants before the group itself.
     * For example, a decor view holding a LinearLayout with one Button yields [Button,
     * LinearLayout]. The cast holds because the recursion passes only ViewGroups and the first
     * call passes the decor view.
     */
    private void findChildren(View vg, Activity activity) {
        ViewGroup viewGroup = (ViewGroup) vg;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof ViewGroup) {
                findChildren(childView, activity);
            }
            ArrayList<View> arrayList = childList.get(activity.hashCode());
            if (arrayList == null) {
                arrayList = new ArrayList<>();
            }
            arrayList.add(childView);
            childList.put(activity.hashCode(), arrayList);
        }
    }

    /**
     * Builds one "entryName :: text" line for each EditText in the activity's stored view list and
     * shows the result as a short toast, but only when at least one EditText was found.
     */
    private void checkEditTexts(Activity activity) {
        StringBuilder message = new StringBuilder("Activity Stopped: \n");
        boolean dirty = false;
        for (View child : childList.get(activity.hashCode())) {
            if (child instanceof EditText) {
                message.append(child.getResources().getResourceEntryName(child.getId())).append(" :: ").append(((EditText) child).getText()).append("\n");

                dirty = true;
            }
        }

        if (dirty) {
            Toast.makeText(activity, message.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Obsalio.getObsalioComponent().stateManager().setCurrentPageName(activity.getClass().getSimpleName());

        // The check comes before the increment, so only the first start from zero reports
        // foreground.
        if (counter == 0) listener.onForeground();
        counter++;
    }

    @Override
    public void onActivityResumed(final Activity activity) {

        // Activities are compared by simple class name, so resuming the same activity class again,
        // even a new instance, installs nothing and reports no change.
        if (currentActivityName != null) {
            if (activity.getClass().getSimpleName().equals(currentActivityName)) {
                return;
            } else {
                preActivityName = currentActivityName;
            }
        }

        startListeningTouchEvents(activity);
        currentActivityName = activity.getClass().getSimpleName();
        Obsalio.getObsalioComponent().stateManager().setCurrentPageName(currentActivityName);

        // For the first activity, preActivityName is still null.
        listener.onActivityChanged(preActivityName, activity, preFragments);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // This is recorded here because the create and fragment callbacks that follow a recreation
        // read it.
        isChangingConfigurations = activity.isChangingConfigurations();

        if (windowCallbackList != null)
            if (windowCallbackList.get(activity.hashCode()) != null) {
                // Before the activity leaves the screen, its wrapper, if one was installed, is
                // asked to check the focused EditText.
                windowCallbackList.get(activity.hashCode()).checkFocusedEditText();
            }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        counter--;
        // During a transition, A starts (counter 2) before B stops (counter 1), so moving between
        // activities does not report background.
        if (counter == 0) listener.onBackground();
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Close is reported only when no activity remains started and this one is finishing, not
        // when it is being destroyed for recreation.
        if (counter == 0 && activity.isFinishing()) {
            listener.onClose(preFragments);
        }

        // Per-activity entries are dropped so that a later activity with the same hash code does
        // not inherit stale views or a stale wrapper.
        clearChildList(activity);
        clearWindowCallback(activity);

        // The wrapper can still be installed on the window, so its view list is cleared directly.
        if (activity.getWindow().getCallback() != null && activity.getWindow().getCallback() instanceof ObsalioWindowCallback) {
            ((ObsalioWindowCallback) activity.getWindow().getCallback()).setChildList(null);
        }
    }

    private void clearChildList(Activity activity) {
        // An empty list is left in place; findChildren then appends to it.
        if (childList.get(activity.hashCode()) != null)
            if (!childList.get(activity.hashCode()).isEmpty()) {
                childList.remove(activity.hashCode());
            }
    }

    private void clearWindowCallback(Activity activity) {
        if (windowCallbackList.get(activity.hashCode()) != null) {
            windowCallbackList.remove(activity.hashCode());
        }
    }

    /**
     * Returns the simple class names in list order, e.g. [HomeFragment, DetailFragment] becomes
     * ["HomeFragment", "DetailFragment"]. It returns null for a null or empty list. The element
     * type is judged by the first element, so a list of other objects gives an empty list.
     */
    private List<String> getNamesFromFragmentList(List<?> fragmentList) {
        List<String> fragmentNameList = new ArrayList<>();

        if (fragmentList != null && !fragmentList.isEmpty()) {
            if (fragmentList.get(0) instanceof Fragment) {
                for (Fragment element : (List<Fragment>) fragmentList) {
                    fragmentNameList.add(element.getClass().getSimpleName());
                }
            } else if (fragmentList.get(0) instanceof android.app.Fragment) {
                for (android.app.Fragment element : (List<android.app.Fragment>) fragmentList) {
                    fragmentNameList.add(element.getClass().getSimpleName());
                }
            }
        } else {
            return null;
        }

        return fragmentNameList;
    }
}
