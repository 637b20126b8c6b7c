/*
 * Builds a full-window alert dialog whose title, message, two buttons and their text colour and
 * size can be set before or after it is created. Setters store their values in fields and update
 * the matching view straight away when it already exists. onCreate inflates the layout, looks up
 * each view by id and applies the stored values. The int and float sentinels mean a colour or size
 * was never set, so the layout's own style is kept. The views stay null until onCreate runs, which
 * happens when the dialog is first shown.
 */
package com.evdanix.msj.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdanix.msj.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EasyAlertDialog extends Dialog {

    /**
     * Fraction of the shorter screen side that getDialogWidth uses as the width of the dialog
     * content.
     */
    private static double widthRatio = 0.85d;
    /**
     * This is shared across instances and overwritten by each getDialogWidth call.
     */
    private static int screenSize;

    private int layoutResId;
    private CharSequence title = "";
    private CharSequence message = "";
    private CharSequence message2 = "";
    private CharSequence positiveText = "";
    private CharSequence negativeText = "";

    /**
     * -99999999 marks an unset colour; every place that applies a colour skips it while the field
     * still holds this value.
     */
    private int titleColor = -99999999;
    private int messageColor = -99999999;
    private int positiveColor =  -99999999;
    private int negativeColor = -99999999;

    /**
     * -100000000 marks an unset text size and is checked the same way as the colour sentinel.
     */
    private float titleSize = -100000000;
    private float messageSize = -100000000;
    private float positiveSize = -100000000;
    private float negativeSize = -100000000;

    /**
     * onCreate reads these visibility flags; the positive button shows by default, and the
     * negative one shows only after setNegativeButton.
     */
    private boolean showPositive = true;
    private boolean showNegative = false;
    private boolean showTitle = false;
    private boolean showMessage = true;
    private boolean showTitleButton = false;
    private HashMap<Integer, View.OnClickListener> buttonListeners = new HashMap();

    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private Context context;

    private View titleView, buttonDivider;
    private TextView messageText, message2Text, titleText;
    private Button positiveButton, negativeButton;
    private ImageButton titleButton;

    /**
     * A layoutResID of -1 defers setContentView to onCreate; any other id is set now and set again
     * in onCreate. Either way the window is stretched to MATCH_PARENT in both directions, and
     * onCreate narrows the content through the root view's width instead.
     */
    public EasyAlertDialog(Context context, int layoutResID, int themeResId) {
        super(context, themeResId);
        this.context = context;
        if( -1 != layoutResID ) {
            setContentView(layoutResID);
            this.layoutResId = layoutResID;
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    /**
     * Passes -1 so that nothing is inflated now, then records the default layout for onCreate to
     * inflate.
     */
    public EasyAlertDialog(Context context, int themeResId) {
        this(context, -1, themeResId);
        this.layoutResId = R.layout.duia_alert_dialog_default_layout;
    }

    public EasyAlertDialog(Context context) {
        this(context, R.style.duia_dialog_default_style);
        this.layoutResId = R.layout.duia_alert_dialog_default_layout;
    }

    /**
     * An empty or null title hides the title view and clears showTitle. A null title also leaves
     * the stored text unchanged, while an empty one replaces it.
     */
    public void setTitle( CharSequence title ) {
        this.showTitle = !TextUtils.isEmpty(title);
        setTitleVisible(showTitle);
        if ( title != null ) {
            this.title = title;
            if (titleText != null) {
                titleText.setText(title);
            }
        }
    }

    /**
     * Before onCreate only the flag changes; onCreate calls this again once titleView is found.
     */
    public void setTitleVisible( boolean show ) {
        this.showTitle = show;
        if( titleView != null ) {
            titleView.setVisibility(this.showTitle ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleButtonVisible( boolean show ) {
        this.showTitleButton = show;
        if( titleButton != null ) {
            titleButton.setVisibility(this.showTitleButton ? View.VISIBLE : View.GONE);
        }
    }

    public void setMessageVisible( boolean show ) {
        this.showMessage = show;
        if( messageText != null ) {
            messageText.setVisibility(show ? View.VISIBLE: View.GONE);
        }
    }

    /**
     * A null message is ignored and the previous text is kept; visibility is controlled separately
     * by setMessageVisible.
     */
    public void setMessage( CharSequence message ) {
        if( message != null ) {
            this.message = message;
            if (messageText != null) {
                messageText.setText(message);
            }
        }
    }

    /**
     * Always marks the positive button as shown. Empty or null text falls back to the platform OK
     * string; pass the colour and size sentinels to keep the layout's defaults.
     */
    public void setPositiveButton( CharSequence text, int color, float size, View.OnClickListener listener ) {
        this.showPositive = true;
        this.positiveText = TextUtils.isEmpty(text) ? context.getString(android.R.string.ok) : text;
        this.positiveColor = color;
        this.positiveSize = size;
        this.positiveListener = listener;
        if( positiveButton != null ) {
            positiveButton.setText(this.positiveText);
            if (-99999999 != this.positiveColor) {
                positiveButton.setTextColor(this.positiveColor);
            }
            if (-100000000 != this.positiveSize) {
                positiveButton.setTextSize(this.positiveSize);
            }
            positiveButton.setOnClickListener(listener);
        }
    }

    /**
     * Marks the negative button as shown and falls back to the platform Cancel string for empty
     * text. When the views exist, it also makes the button and the divider view visible.
     */
    public void setNegativeButton( CharSequence text, int color, float size, View.OnClickListener listener ) {
        this.showNegative = true;
        this.negativeText = TextUtils.isEmpty(text) ? context.getString(android.R.string.cancel) : text;
        this.negativeColor = color;
        this.negativeSize = size;
        this.negativeListener = listener;
        if( negativeButton != null ) {
            negativeButton.setVisibility(View.VISIBLE);
            buttonDivider.setVisibility(View.VISIBLE);
            negativeButton.setText(this.negativeText);
            if (-99999999 != this.negativeColor) {
                negativeButton.setTextColor(this.negativeColor);
            }
            if (-100000000 != this.negativeSize) {
                negativeButton.setTextSize(this.negativeSize);
            }
            negativeButton.setOnClickListener(listener);
        }
    }

    /**
     * Convenience form that passes both sentinels, so the button keeps the layout's colour and
     * size.
     */
    public void setPositiveButton( CharSequence text, View.OnClickListener listener ) {
        setPositiveButton(text, -99999999, -100000000, listener);
    }

    public void setNegativeButton( CharSequence text, View.OnClickListener listener ) {
        setNegativeButton(text,  -99999999, -100000000, listener);
    }

    /**
     * Takes the shorter side of the display so the width is the same in either orientation: a 1080
     * by 1920 screen gives 1080 × 0.85 = 918 pixels, truncated by the int cast.
     */
    public static int getDialogWidth( Context context ) {
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        screenSize = (w <= h? w : h);
        return (int) (screenSize * widthRatio);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout held in layoutResId; with the one- and two-argument constructors
        // this is the default layout.
        setContentView(layoutResId);
        try {
            // Only the root container gets an explicit width. The window itself is MATCH_PARENT,
            // so this keeps the content to 85% of the shorter screen side.
            ViewGroup rootView = (ViewGroup) findViewById(R.id.easy_alert_dialog_layout);
            if( rootView != null ) {
                ViewGroup.LayoutParams lp = rootView.getLayoutParams();
                lp.width = getDialogWidth(getContext());
                rootView.setLayoutParams(lp);
            }

            titleView = findViewById(R.id.easy_dialog_title_view);
            if( titleView != null ) {
                setTitleVisible(showTitle);
            }

            titleButton = (ImageButton) findViewById(R.id.easy_dialog_title_button);
            if( titleButton != null ) {
                setTitleButtonVisible(showTitleButton);
            }

            // The stored title text is copied even when showTitle hides its container.
            titleText = (TextView) findViewById(R.id.easy_dialog_title_text_view);
            if (titleText != null) {
                titleText.setText(title);
                if (-99999999 != titleColor) {
                    titleText.setTextColor(titleColor);
                }
                if (-100000000 != titleSize) {
                    titleText.setTextSize(titleSize);
                }
            }

            // Copies the stored message and reapplies showMessage, so a setMessageVisible(false)
            // made before creation takes effect now.
            messageText = (TextView) findViewById(R.id.easy_dialog_message_text_view);
            if (messageText != null) {
                messageText.setText(message);
                setMessageVisible(showMessage);
                if (-99999999 != messageColor) {
                    messageText.setTextColor(messageColor);
                }
                if (-100000000 != messageSize) {
                    messageText.setTextSize(messageSize);
                }
            }

            message2Text = (TextView) findViewById(R.id.easy_dialog_message_2);
            if (message2Text != null && !TextUtils.isEmpty(message2)) {
                message2Text.setVisibility(View.VISIBLE);
                message2Text.setText(message2);
            }

            // When showPositive is false, the button keeps whatever visibility the layout gives
            // it. Only the true case forces it visible and binds its text, style and listener.
            positiveButton = (Button)findViewById(R.id.easy_dialog_positive_btn);
            if (showPositive && positiveButton != null) {
                positiveButton.setVisibility(View.VISIBLE);

                if (-99999999 != positiveColor) {
                    positiveButton.setTextColor(positiveColor);
                }
                if (-100000000 != positiveSize) {
                    positiveButton.setTextSize(positiveSize);
                }
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(positiveListener);

            }
            // The divider is looked up here too because setNegativeButton shows it together with
            // the negative button after creation.
            negativeButton = (Button)findViewById(R.id.easy_dialog_negative_btn);
            buttonDivider = findViewById(R.id.easy_dialog_btn_divide_view);
            if (showNegative) {
                negativeButton.setVisibility(View.VISIBLE);
                buttonDivider.setVisibility(View.VISIBLE);

                if (-99999999 != negativeColor) {
                    negativeButton.setTextColor(negativeColor);
                }
                if (-100000000 != negativeSize) {
                    negativeButton.setTextSize(negativeSize);
                }
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(negativeListener);
            }

            // Binds extra click listeners by view id; entries whose view is missing or whose
            // listener is null are skipped.
            if( buttonListeners != null && buttonListeners.size() != 0 ) {
                Set<Map.Entry<Integer, View.OnClickListener>> entries = buttonListeners.entrySet();
                for( Map.Entry<Integer, View.OnClickListener> entry : entries ) {
                    int resId = entry.getKey();
                    View v = findViewById(resId);
                    if( v != null && entry.getValue() != null ) {
                        v.setOnClickListener(entry.getValue());
                    }
                }
            }
        } catch( Exception e ) {}
    }
}
