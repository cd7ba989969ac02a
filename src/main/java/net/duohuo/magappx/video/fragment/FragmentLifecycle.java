package net.duohuo.magappx.video.fragment;

/**
 * A page of the home pager that pauses its media when the pager leaves it: the pager calls
 * onFragmentPause on the page it leaves and onFragmentResume on the page it shows.
 */
public interface FragmentLifecycle {

    void onFragmentPause();

    /**
     * Called on the page the pager shows; it should undo what onFragmentPause stopped.
     */
    void onFragmentResume();
}
