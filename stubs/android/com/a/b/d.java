/* Stand-in for the rating dialog library's dialog: icon, app name, five stars, rate/share/later buttons and a cross. */
package com.a.b;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class d extends DialogFragment implements View.OnClickListener {
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";
    private RatingBar ratingBar;
    private TextView message, cross;
    private LinearLayout rateRow, feedbackRow;
    private View rate, share, later, feedback, refuse;
    private boolean left;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        Context context = getActivity();
        int textColor = args.getInt("text");
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(args.getInt("header"));
        root.setPadding(dp(16), dp(8), dp(16), dp(16));
        cross = text(root, "\u2715", textColor);
        cross.setTextSize(20);
        cross.setGravity(Gravity.END);
        cross.setOnClickListener(this);
        ImageView icon = new ImageView(context);
        icon.setImageResource(args.getInt("icon"));
        root.addView(icon, new LinearLayout.LayoutParams(dp(64), dp(64)));
        text(root, args.getString("app_name"), textColor).setTypeface(Typeface.DEFAULT_BOLD);
        message = text(root, "How would you rate this app?", textColor);
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        ratingBar.setProgressTintList(ColorStateList.valueOf(args.getInt("stars")));
        root.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rateRow = row(root);
        rate = button(rateRow, "Rate", args);
        share = args.getBoolean("share") ? button(rateRow, "Share", args) : null;
        later = args.getBoolean("later") ? button(rateRow, "Not now", args) : null;
        feedbackRow = row(root);
        feedbackRow.setVisibility(View.GONE);
        feedback = button(feedbackRow, "Send feedback", args);
        refuse = button(feedbackRow, "No thanks", args);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        return dialog;
    }

    // A high rating (4 or 5 stars) goes to the store, a low one asks for feedback by e-mail.
    @Override
    public void onClick(View v) {
        Bundle args = getArguments();
        String packageName = args.getString("package");
        if (v == rate && ratingBar.getRating() == 0) {
            return;
        } else if (v == rate && ratingBar.getRating() >= 4) {
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + packageName)));
            leave(c.a.HIGH_RATING_WENT_TO_STORE, true);
        } else if (v == rate) {
            rateRow.setVisibility(View.GONE);
            ratingBar.setIsIndicator(true);
            message.setText("Tell us what we can do better?");
            feedbackRow.setVisibility(View.VISIBLE);
        } else if (v == share) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, args.getString("app_name") + "\n" + STORE_URL + packageName);
            getActivity().startActivity(Intent.createChooser(intent, "Share"));
            leave(c.a.SHARED_APP, true);
        } else if (v == feedback) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + args.getString("email")));
            intent.putExtra(Intent.EXTRA_SUBJECT, args.getString("app_name") + " feedback");
            getActivity().startActivity(intent);
            leave(c.a.LOW_RATING_GAVE_FEEDBACK, true);
        } else if (v == refuse) {
            leave(c.a.LOW_RATING_REFUSED_TO_GIVE_FEEDBACK, true);
        } else if (v == later) {
            leave(c.a.DISMISSED_WITH_BACK_OR_CLICK, true);
        } else if (v == cross) {
            leave(c.a.DISMISSED_WITH_CROSS, true);
        }
    }

    // Back or a touch outside the dialog.
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        leave(c.a.DISMISSED_WITH_BACK_OR_CLICK, false);
    }

    // Tells the listener once, then closes the dialog unless it is already closing.
    private void leave(c.a outcome, boolean close) {
        c listener = getArguments().getParcelable("listener");
        if (!left && listener != null) {
            listener.a(outcome, ratingBar.getRating());
        }
        left = true;
        if (close) {
            dismiss();
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private TextView text(LinearLayout parent, String value, int color) {
        TextView view = new TextView(parent.getContext());
        view.setText(value);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        parent.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private LinearLayout row(LinearLayout parent) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(Gravity.CENTER);
        parent.addView(row);
        return row;
    }

    private Button button(LinearLayout row, String label, Bundle args) {
        Button button = new Button(row.getContext());
        button.setText(label);
        button.setTextColor(args.getInt("text"));
        button.setBackgroundColor(args.getInt("buttons"));
        button.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(dp(4), dp(8), dp(4), 0);
        row.addView(button, params);
        return button;
    }

    /**
     * Builds the dialog; every setting goes into the fragment's arguments so it survives recreation.
     * a(int) header and background colour, b(int) text colour, c(int) button colour, e(int) star
     * colour, d(int) icon, a(String) feedback e-mail, a(boolean) share button, b(boolean) "Not now"
     * button, a(c) listener.
     */
    public static class a {
        private final Bundle args = new Bundle();

        public a(String packageName, String appName) {
            args.putString("package", packageName);
            args.putString("app_name", appName);
        }

        public a a(int color) {
            args.putInt("header", color);
            return this;
        }

        public a b(int color) {
            args.putInt("text", color);
            return this;
        }

        public a c(int color) {
            args.putInt("buttons", color);
            return this;
        }

        public a e(int color) {
            args.putInt("stars", color);
            return this;
        }

        public a d(int icon) {
            args.putInt("icon", icon);
            return this;
        }

        public a a(String email) {
            args.putString("email", email);
            return this;
        }

        public a a(boolean share) {
            args.putBoolean("share", share);
            return this;
        }

        public a b(boolean later) {
            args.putBoolean("later", later);
            return this;
        }

        public a a(c listener) {
            args.putParcelable("listener", listener);
            return this;
        }

        public d a() {
            d dialog = new d();
            dialog.setArguments(args);
            return dialog;
        }
    }
}
