/*
 * Shows a dialog that lists each filter word as a tappable row, built in code rather than from a
 * layout. Tapping a row passes that word to the listener, if one is set, and then dismisses the
 * dialog. The click handler reads the listener field at tap time, so setOnDislikeItemClick can be
 * called before or after the dialog is shown.
 */
package com.solnevik.cn.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.solnevik.cn.core.utils.UIUtils;

import java.util.List;

/**
 * 不喜欢广告的原因选择框
 */
public class DislikeDialog extends Dialog {

    private final List<FilterWord> filterWords;
    private OnDislikeItemClick onDislikeItemClick;

    public DislikeDialog(Activity activity, List<FilterWord> filterWords) {
        super(activity);
        this.filterWords = filterWords;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int padding = UIUtils.dip2px(getContext(), 12);
        // One black TextView per word, in list order with 12dp padding on every side; an empty
        // list gives an empty white dialog, and the list is read only when the dialog is first
        // created.
        for (final FilterWord word : filterWords) {
            TextView item = new TextView(getContext());
            item.setText(word.getName());
            item.setTextColor(Color.BLACK);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDislikeItemClick != null) {
                        onDislikeItemClick.onItemClick(word);
                    }
                    // Runs whether or not a listener is set, so a tap always closes the dialog.
                    dismiss();
                }
            });
            layout.addView(item);
        }
        setContentView(layout);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        this.onDislikeItemClick = onDislikeItemClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }
}
