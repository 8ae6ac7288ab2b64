/*
 * Turns flings into snaps to a single item: fling scrolls to the last visible item when moving
 * forward or to the first otherwise, and smoothScrollToPosition clamps the target, stores it and
 * tells the PageChangedListener when it changes.
 */
package com.valmevia.shopathome.utilities.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class PagedRecyclerView extends RecyclerView {


    /**
     * Last reported page; it stays -1 until a listener is set and a change is reported.
     */
    private int position = -1;
    private PageChangedListener pageChangedListener;

    public PagedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Assumes a LinearLayoutManager; any other manager makes this cast throw
        // ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        if(layoutManager != null) {
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            int count = layoutManager.getItemCount();

            if(count > 1) {
                if(velocityX > 0) { // scrolling towards the end of the list
                    try {
                        // The visible positions are -1 when no item is shown, so this range check
                        // skips the scroll in that case.
                        if (last >= 0 && last <= count -1){
                            smoothScrollToPosition(last);
                        }
                    } catch (IllegalArgumentException ex){
                        ex.printStackTrace();
                    }
                } else { // scrolling towards the beginning of the list
                    try {
                        if (first >= 0 && first <= count -1){
                            smoothScrollToPosition(first);
                        }
                    } catch (IllegalArgumentException ex){
                        ex.printStackTrace();
                    }
                }
            }
        }

        // Returning true always consumes the fling, so the default momentum scroll never runs,
        // even when nothing was scrolled.
        return true;
    }

    public int getPosition() {
        return position;
    }

    public void setPageChangedListener(PageChangedListener pageChangedListener) {
        this.pageChangedListener = pageChangedListener;
    }

    @Override
    public void smoothScrollToPosition(int position) {
        if(position < 0){
            position = 0;
        }
        super.smoothScrollToPosition(position);


        if(pageChangedListener != null) {
            // Example: with position 2, a call for 2 scrolls but reports nothing; a call for 5
            // stores 5 and reports 5.
            if (getPosition() != position && position >= 0 ){
                this.position = position;
                pageChangedListener.onPageChanged(getPosition());
            }
        }
    }

    public interface PageChangedListener{
        void onPageChanged(int position);
    }
}
