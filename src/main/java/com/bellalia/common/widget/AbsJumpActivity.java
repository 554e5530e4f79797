package com.bellalia.common.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bellalia.common.Cts;

/**
 * Target of JumpHelper.jump: maps the screen name in the intent to a class of the host and opens it
 * with the same extras, handing any result back to the caller.
 */
public abstract class AbsJumpActivity extends Activity {

    public abstract Class<?> getClassByString(String activity);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Class<?> target = getClassByString(intent.getStringExtra(Cts.TYPE_JUMP_ACTIVITY));
        if (target != null) {
            Intent next = new Intent(intent);
            next.setClass(this, target);
            next.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(next);
        }
        finish();
    }
}
