/*
 * Base fragment whose root view consumes every touch so touches don't reach views beneath it.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.bottombar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

/**
 * Fragment的基类，屏蔽点击事件的传递
 */

public class BaseTouchFragment extends Fragment implements View.OnTouchListener{
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the event, including clicks on the root itself.
        return true;
    }
}
