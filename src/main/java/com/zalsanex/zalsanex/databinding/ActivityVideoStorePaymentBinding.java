/*
 * Holds typed references to the views of the activity_video_store_payment layout so callers can
 * reach them without their own id lookups. The inflate methods build the view tree and pass its
 * root to bind, or callers can call bind on a tree that is already inflated. bind resolves each
 * required view by id in a fixed order, wraps the toolbar include in its own binding, and only
 * then constructs the holder. If any id is absent, no holder is created and a NullPointerException
 * names the first missing id. Every field is final and set once in the private constructor.
 */
package com.zalsanex.zalsanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalsanex.zalsanex.R;
import com.zalsanex.zalsanex.ui.views.ZalsanexSpinner;
import com.zalsanex.zalsanex.ui.views.PosterView;
import com.zalsanex.zalsanex.ui.views.VideoStoreSummaryView;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot; instances come only
 * from the static factories because the constructor is private.
 */
public final class ActivityVideoStorePaymentBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as ConstraintLayout because bind casts the
   * view it is given to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView disclaimerText;

  @NonNull
  public final TextView includesTitle;

  @NonNull
  public final LinearLayout legalLinks;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ConstraintLayout loadingContainer;

  @NonNull
  public final TextView loadingMessage;

  @NonNull
  public final ZalsanexSpinner loadingSpinner;

  @NonNull
  public final TextView paymentAccountNote;

  @NonNull
  public final PosterView poster;

  @NonNull
  public final TextView privacyLabel;

  @NonNull
  public final Button rentButton;

  @NonNull
  public final ScrollView rentalActionsContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final FrameLayout scrollViewContainer;

  @NonNull
  public final VideoStoreSummaryView summaryView;

  @NonNull
  public final TextView termsOfServiceNote;

  @NonNull
  public final TextView termsOfUseLabel;

  /**
   * A nested binding rather than a view: IncludeToolbarBinding.bind is run over the view found
   * under toolbar_include, so the toolbar's own views are reached through this object.
   */
  @NonNull
  public final IncludeToolbarBinding toolbarInclude;

  @NonNull
  public final ConstraintLayout topContainer;

  /**
   * A ConstraintLayout Barrier positions other views and draws nothing, yet bind still requires
   * it, so a layout without it fails to bind.
   */
  @NonNull
  public final Barrier topRowBottom;

  /**
   * Only stores its arguments; bind has already confirmed that every one of them is non-null
   * before calling it.
   */
  private ActivityVideoStorePaymentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView description, @NonNull TextView disclaimerText,
      @NonNull TextView includesTitle, @NonNull LinearLayout legalLinks,
      @NonNull RecyclerView listView, @NonNull ConstraintLayout loadingContainer,
      @NonNull TextView loadingMessage, @NonNull ZalsanexSpinner loadingSpinner,
      @NonNull TextView paymentAccountNote, @NonNull PosterView poster,
      @NonNull TextView privacyLabel, @NonNull Button rentButton,
      @NonNull ScrollView rentalActionsContainer, @NonNull ScrollView scrollView,
      @NonNull FrameLayout scrollViewContainer, @NonNull VideoStoreSummaryView summaryView,
      @NonNull TextView termsOfServiceNote, @NonNull TextView termsOfUseLabel,
      @NonNull IncludeToolbarBinding toolbarInclude, @NonNull ConstraintLayout topContainer,
      @NonNull Barrier topRowBottom) {
    this.rootView = rootView;
    this.description = description;
    this.disclaimerText = disclaimerText;
    this.includesTitle = includesTitle;
    this.legalLinks = legalLinks;
    this.listView = listView;
    this.loadingContainer = loadingContainer;
    this.loadingMessage = loadingMessage;
    this.loadingSpinner = loadingSpinner;
    this.paymentAccountNote = paymentAccountNote;
    this.poster = poster;
    this.privacyLabel = privacyLabel;
    this.rentButton = rentButton;
    this.rentalActionsContainer = rentalActionsContainer;
    this.scrollView = scrollView;
    this.scrollViewContainer = scrollViewContainer;
    this.summaryView = summaryView;
    this.termsOfServiceNote = termsOfServiceNote;
    this.termsOfUseLabel = termsOfUseLabel;
    this.toolbarInclude = toolbarInclude;
    this.topContainer = topContainer;
    this.topRowBottom = topRowBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoStorePaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere; the caller must attach it, for example as an activity's content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoStorePaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent; a non-null parent is still used to generate the root's layout params.
    View root = inflater.inflate(R.layout.activity_video_store_payment, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching before binding makes no difference, because bind only searches beneath root.
    return bind(root);
  }

  @NonNull
  public static ActivityVideoStorePaymentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Every successful lookup falls through to the next one, so reaching the return at the end of
    // this block means all 21 required views were found.
    missingId: {
      // id is set before each lookup so that after a break it still holds the id that failed; for
      // example, if legal_links is absent, the first three lookups succeed, id equals
      // R.id.legal_links at the break, and the later ids are never tried.
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.disclaimer_text;
      TextView disclaimerText = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerText == null) {
        break missingId;
      }

      id = R.id.includes_title;
      TextView includesTitle = ViewBindings.findChildViewById(rootView, id);
      if (includesTitle == null) {
        break missingId;
      }

      id = R.id.legal_links;
      LinearLayout legalLinks = ViewBindings.findChildViewById(rootView, id);
      if (legalLinks == null) {
        break missingId;
      }

      id = R.id.list_view;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.loading_container;
      ConstraintLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.loading_message;
      TextView loadingMessage = ViewBindings.findChildViewById(rootView, id);
      if (loadingMessage == null) {
        break missingId;
      }

      id = R.id.loading_spinner;
      ZalsanexSpinner loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.payment_account_note;
      TextView paymentAccountNote = ViewBindings.findChildViewById(rootView, id);
      if (paymentAccountNote == null) {
        break missingId;
      }

      id = R.id.poster;
      PosterView poster = ViewBindings.findChildViewById(rootView, id);
      if (poster == null) {
        break missingId;
      }

      id = R.id.privacy_label;
      TextView privacyLabel = ViewBindings.findChildViewById(rootView, id);
      if (privacyLabel == null) {
        break missingId;
      }

      id = R.id.rent_button;
      Button rentButton = ViewBindings.findChildViewById(rootView, id);
      if (rentButton == null) {
        break missingId;
      }

      id = R.id.rental_actions_container;
      ScrollView rentalActionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (rentalActionsContainer == null) {
        break missingId;
      }

      // This id is spelled scrollView in camelCase while the others use underscores, so the field
      // and the resource id must keep matching what the layout declares.
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.scroll_view_container;
      FrameLayout scrollViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewContainer == null) {
        break missingId;
      }

      id = R.id.summary_view;
      VideoStoreSummaryView summaryView = ViewBindings.findChildViewById(rootView, id);
      if (summaryView == null) {
        break missingId;
      }

      id = R.id.terms_of_service_note;
      TextView termsOfServiceNote = ViewBindings.findChildViewById(rootView, id);
      if (termsOfServiceNote == null) {
        break missingId;
      }

      id = R.id.terms_of_use_label;
      TextView termsOfUseLabel = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUseLabel == null) {
        break missingId;
      }

      id = R.id.toolbar_include;
      // Found as a plain View because the type of the included root is left to
      // IncludeToolbarBinding.bind, which runs its own lookups on that subtree.
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      IncludeToolbarBinding binding_toolbarInclude = IncludeToolbarBinding.bind(toolbarInclude);

      id = R.id.top_container;
      ConstraintLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.top_row_bottom;
      Barrier topRowBottom = ViewBindings.findChildViewById(rootView, id);
      if (topRowBottom == null) {
        break missingId;
      }

      // The cast assumes the view passed to bind is a ConstraintLayout; any other root type throws
      // a ClassCastException here, after all the lookups have passed.
      return new ActivityVideoStorePaymentBinding((ConstraintLayout) rootView, description,
          disclaimerText, includesTitle, legalLinks, listView, loadingContainer, loadingMessage,
          loadingSpinner, paymentAccountNote, poster, privacyLabel, rentButton,
          rentalActionsContainer, scrollView, scrollViewContainer, summaryView, termsOfServiceNote,
          termsOfUseLabel, binding_toolbarInclude, topContainer, topRowBottom);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name, so the message names the view instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means no partially filled binding is ever returned, which keeps the @NonNull
    // promise on every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
