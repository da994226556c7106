/*
 * Shows two kinds of modal UI for a screen: a two-button confirm prompt built by DialogUtils, and
 * a non-cancelable box with a spinning image beside a tip text. Both confirm entry points go
 * through showTwoButtonDialog, and the chosen button comes back to the listener with the caller's
 * flag, so one listener can serve several prompts. The progress box is built on the first
 * showProgress call and kept in fields. Later calls show that same dialog again and restart its
 * spin, and dismissProgress hides it.
 */
package com.beldevo.skin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvoto.b_tvt_live.R;
import com.zalvoto.f_tvt_base.widget.dialog.MessageDialog;
import com.zalvoto.f_tvt_base.utils.DialogUtils;
import com.beldevo.network.GlobalUnit;

public class DialogHelper {
    private Context 		   		context			      = null;
    private ChooseAlertDialogListener listener			  = null;

    /**
     * Holds the dialog from the latest showTwoButtonDialog call only; each call overwrites it, so
     * dismissAlertDialog closes just that one.
     */
    private Dialog				alertDialog			  = null;

    /**
     * Built together with progressImage and rotateAnimation on the first showProgress; the reuse
     * branch there relies on all three being set.
     */
    private AlertDialog				progressDialog 	    = null;
    private ImageView				progressImage		  = null;
    private RotateAnimation			rotateAnimation		  = null;

    public DialogHelper (Context context, ChooseAlertDialogListener listener)
    {
        new ByteLengthInputFilter(24);

        this.context			       = context;
        this.listener					= listener;
    }

    /**
     * 弹出带确定/取消按钮的提示对话框
     */
    public void showAlertDialog(String text, final int flag)
    {
        // The flag is passed through untouched so the listener can tell which prompt was answered.
        showTwoButtonDialog(text, context.getString(R.string.Configure_Alarm_Trigger_OK), context.getString(R.string.Free_Version_Alert_Cancel), flag, 2, R.drawable.promp_box_promp);
    }



    public void dismissAlertDialog()
    {
        // Null until the first prompt is shown, so an earlier call does nothing.
        if (alertDialog != null)
        {
            alertDialog.dismiss();
        }
    }

    /**
     * 显示进度等待对话框
     */
    public void showProgress ()
    {
        // Box width is 4/5 of screen height in landscape and 4/5 of screen width in portrait;
        // multiplying before dividing keeps integer precision.
        boolean isLandScape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int alertLenth  = 0;
        int imageSize   = 0;
        int space       = 0;

        if (isLandScape)
        {
            alertLenth   = GlobalUnit.m_iScreenHeight * 4 / 5;
            // Image side scales with screen height against a 1136 reference, e.g. height 1280
            // gives 89600 / 1136 = 78 px after integer division; the margin scales spaceD by width
            // over 640.
            imageSize    = GlobalUnit.m_iScreenHeight * 70 / 1136;
            space        = SkinDimens.spaceD * GlobalUnit.m_iScreenWidth/640;
        }
        else
        {
            alertLenth  = GlobalUnit.m_iScreenWidth * 4 / 5;
            imageSize   = GlobalUnit.m_iScreenHeight * 70 / 1136;
            space       = SkinDimens.spaceD * GlobalUnit.m_iScreenWidth/640;
        }
        // Height is the image plus one margin above and one below it.
        int alert_Height = space * 2 + imageSize;

        if (progressDialog != null)
        {
            // On reuse the sizes computed above are not applied again, so the box keeps the layout
            // from its first build; startAnimation restarts the spin from zero.
            progressDialog.cancel();
            progressDialog.show();
            progressImage.startAnimation(rotateAnimation);
        }
        else
        {
            progressDialog = new AlertDialog.Builder(context).create();
            // Back presses and outside taps cannot close it; only dismissProgress does.
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setLayout(alertLenth, alert_Height);
            progressDialog.show();

            BaseAbsoluteLayout userPswdLayout = new BaseAbsoluteLayout(context);
            AbsoluteLayout.LayoutParams userPswdParams = new AbsoluteLayout.LayoutParams(alertLenth, alert_Height, 0, 0);
            userPswdLayout.setLayoutParams(userPswdParams);
            userPswdLayout.setBackgroundResource(R.drawable.background_promp_box);
            // Content is set after show() so it replaces the stock AlertDialog layout installed on
            // first show.
            progressDialog.setContentView(userPswdLayout);
            progressDialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            int imageWidth		 = imageSize;
            int imageHeight	= imageWidth;
            int imageY			 = space;
            int imageX			 = space;
            // The square image sits one margin in from the top-left corner.
            progressImage = userPswdLayout.AddImageViewToLayOut(context, userPswdLayout, R.drawable.progressbar1, imageWidth,imageHeight, imageX, imageY, 1);
            // A pivot at the image centre makes it spin in place: linear, 1.5 s per turn, and a
            // repeat count of -1 means endless.
            rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lir = new LinearInterpolator();
            rotateAnimation.setInterpolator(lir);
            rotateAnimation.setDuration(1500);
            rotateAnimation.setRepeatCount(-1);
            progressImage.setAnimation(rotateAnimation);
            progressImage.startAnimation(rotateAnimation);


            // Text fills the width right of the image and the full box height, centred, so it
            // lines up with the spinner.
            int textWidth  = alertLenth - imageSize - space;
            int textHeight = alert_Height;
            int textY		  = 0;
            int textX		  = imageSize + space;

            TextView tv = userPswdLayout.AddTextViewToLayOut(context, userPswdLayout, context.getString(R.string.Skin_ProgressView_Tip), textWidth, textHeight, textX, textY, 1);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize( GlobalUnit.m_NomalTextSize);
            tv.setTextColor(context.getResources().getColor(R.color.showmessage_text));
        }


    }

    public void showAlertDialogWithIcon (String text, final int flag, int alertIconID)
    {
        // An icon id of -1 selects the default prompt icon.
        showTwoButtonDialog(text, context.getString(R.string.Configure_Alarm_Trigger_OK), context.getString(R.string.Free_Version_Alert_Cancel), flag, 2,(alertIconID==-1 ? R.drawable.promp_box_promp : alertIconID));
    }

    public void dismissProgress ()
    {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    @SuppressLint("ResourceAsColor")
    void showTwoButtonDialog (String text, String strPosButton, String strNeuButton, final int flag, int gravity, int alertIconID)
    {
        // The left button reports a negative choice and the right button a positive one, each with
        // the same flag; with no listener the clicks report nothing.
        alertDialog = DialogUtils.showTwoButtonDialog(
                context,
                strNeuButton,
                strPosButton,
                text,
                new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onLeftButtonClick() {
                        if (listener!=null)
                        {
                            listener.ChooseAlertDialog_Negative_Clicked(flag);
                        }
                    }

                    @Override
                    public void onRightButtonClick() {
                        if (listener!=null)
                        {
                            listener.ChooseAlertDialog_Positive_Clicked(flag);
                        }
                    }
                }
        );
    }
}
