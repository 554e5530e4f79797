package com.bellalia.dgroupdoctorcompany.activity;

import android.view.View;

/**手势密码设置界面**/
public class SetGesturesActivity extends GestureActivity implements View.OnClickListener{
}
