/*
 * Inflates or wraps the alert_report layout, whose root is a ScrollView, and exposes eight child
 * views as final non-null fields: a TextInputLayout, a TextInputEditText, a ConstraintLayout and
 * several TextViews. Both inflate overloads end in bind, which checks each child in a fixed order.
 * It builds the binding only when all eight are found; otherwise it throws NullPointerException
 * naming the first missing ID. The binding keeps no state beyond these references.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zalsanex.zalsanex.R;

public final class AlertReportBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextInputEditText messageEditText;

  @NonNull
  public final TextInputLayout messageInputLayout;

  @NonNull
  public final TextView reportMemberBlurb;

  @NonNull
  public final TextView reportReason;

  @NonNull
  public final TextView reportReasonError;

  @NonNull
  public final ConstraintLayout reportReasonLayout;

  @NonNull
  public final TextView reportReasonOption;

  /**
   * Private, so the only way to get an instance is through bind, after every argument has been
   * found non-null.
   */
  private AlertReportBinding(@NonNull ScrollView rootView, @NonNull TextView headerText,
      @NonNull TextInputEditText messageEditText,
      @NonNull TextInputLayout messageInputLayout, @NonNull TextView reportMemberBlurb,
      @NonNull TextView reportReason, @NonNull TextView reportReasonError,
      @NonNull ConstraintLayout reportReasonLayout, @NonNull TextView reportReasonOption) {
    this.rootView = rootView;
    this.headerText = headerText;
    this.messageEditText = messageEditText;
    this.messageInputLayout = messageInputLayout;
    this.reportMemberBlurb = reportMemberBlurb;
    this.reportReason = reportReason;
    this.reportReasonError = reportReasonError;
    this.reportReasonLayout = reportReasonLayout;
    this.reportReasonOption = reportReasonOption;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the ScrollView root is neither attached nor given parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching layout params; attaching is
    // done by the check below instead. With attachToParent true and a null parent, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.alert_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertReportBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so breaking out of this block leaves id at
    // the first view that was not found. For example, if both report_reason and
    // report_reason_option are absent, the message names report_reason, the earlier of the two.
    missingId: {
      id = R.id.header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.message_edit_text;
      // findChildViewById returns a generic type, so the assignment casts to TextInputEditText; a
      // view with this ID but another class throws ClassCastException rather than the missing-ID
      // error.
      TextInputEditText messageEditText = ViewBindings.findChildViewById(rootView, id);
      if (messageEditText == null) {
        break missingId;
      }

      id = R.id.message_input_layout;
      TextInputLayout messageInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageInputLayout == null) {
        break missingId;
      }

      id = R.id.report_member_blurb;
      TextView reportMemberBlurb = ViewBindings.findChildViewById(rootView, id);
      if (reportMemberBlurb == null) {
        break missingId;
      }

      id = R.id.report_reason;
      TextView reportReason = ViewBindings.findChildViewById(rootView, id);
      if (reportReason == null) {
        break missingId;
      }

      id = R.id.report_reason_error;
      TextView reportReasonError = ViewBindings.findChildViewById(rootView, id);
      if (reportReasonError == null) {
        break missingId;
      }

      id = R.id.report_reason_layout;
      ConstraintLayout reportReasonLayout = ViewBindings.findChildViewById(rootView, id);
      if (reportReasonLayout == null) {
        break missingId;
      }

      id = R.id.report_reason_option;
      TextView reportReasonOption = ViewBindings.findChildViewById(rootView, id);
      if (reportReasonOption == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after all eight lookups succeed, so a wrong root type
      // shows up as ClassCastException only for layouts containing every required child.
      return new AlertReportBinding((ScrollView) rootView, headerText, messageEditText,
          messageInputLayout, reportMemberBlurb, reportReason, reportReasonError,
          reportReasonLayout, reportReasonOption);
    }
    // Turns the numeric ID into its package:type/entry resource name, e.g.
    // com.zalsanex.zalsanex:id/header_text, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
