/*
 * Builds confirmation dialogs: ConfirmationModal fills BaseModal's body slot with an optional
 * full-width image followed by a padded title/text block, and its button slot with a DoubleButton
 * made from the positive and negative configurations. Each other composable is a preset that picks
 * drawables and strings (mostly from resources) and forwards its callbacks into
 * ButtonConfiguration. None of them hold state, so whether a modal is shown, and dismissing it
 * after a click, is up to the caller. The three previews render presets with no-op callbacks, with
 * and without a backdrop.
 */
package com.zalsanex.zalsanex.ui.composables.modals

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.zalsanex.api.model.MemberStatus
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.ui.composables.modals.components.BaseModal
import com.zalsanex.zalsanex.ui.composables.modals.components.ButtonConfiguration
import com.zalsanex.zalsanex.ui.composables.modals.components.DoubleButton
import com.zalsanex.zalsanex.ui.composables.modals.components.TextContent

/**
 * Suppresses the multiple-content-emitters lint check; the body lambda emits the image and the
 * text block as separate siblings.
 */
@SuppressLint("ComposeMultipleContentEmitters")
@Composable
fun ConfirmationModal(
  backdrop: Painter? = null,
  backdropDescription: String? = "Backdrop of confirmation modal",
  title: String? = null,
  content: String? = null,
  positive: ButtonConfiguration,
  negative: ButtonConfiguration,
) {
  // How the body and button slots are laid out relative to each other is decided by BaseModal, not
  // here.
  BaseModal(bodyContent = {
    backdrop?.let {
      // FillWidth scales the image to the modal's width while keeping its aspect ratio, so its
      // height follows the drawable's proportions.
      Image(
        painter = backdrop,
        contentDescription = backdropDescription,
        modifier = Modifier.fillMaxWidth(),
        contentScale = ContentScale.FillWidth
      )
    }
    TextContent(
      title = title,
      text = content,
      modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 24.dp),
    )
  }, buttonContent = { DoubleButton(positive, negative) })
}

@Composable
fun ConfirmFollowModal(
  following: Boolean,
  memberName: String,
  onFollow: () -> Unit,
  onCancel: () -> Unit,
) {
  // The same text serves as the question prefix and the positive button label, so both always name
  // the same action.
  val actionText =
    if (following) stringResource(R.string.action_unfollow) else stringResource(R.string.action_follow)
  // Plain concatenation fixes the order as action, space, name, question mark; for following =
  // true and memberName = "X" the message is the unfollow text followed by " X?".
  val messageText = "$actionText $memberName?"

  // onFollow runs for both follow and unfollow, so the caller must use its own following value to
  // decide which request to make.
  val positive = ButtonConfiguration(label = actionText, onClick = { onFollow() })
  val negative = ButtonConfiguration(
    label = stringResource(R.string.action_cancel),
    onClick = { onCancel() }
  )

  // No title or backdrop, so the message alone sits above the buttons.
  ConfirmationModal(content = messageText, positive = positive, negative = negative)
}

@Composable
fun NotificationPermissionModal(
  memberStatus: MemberStatus,
  onContinue: () -> Unit,
  onNotNow: () -> Unit,
) {
  ConfirmationModal(
    backdrop = painterResource(R.drawable.notify_android),
    title = stringResource(R.string.notification_permission_title),
    content = if (memberStatus == MemberStatus.Member) {
      stringResource(R.string.notification_permission_free)
    } else {
      stringResource(R.string.notification_permission_paid)
    },
    positive = ButtonConfiguration(
      label = stringResource(R.string.notification_permission_continue),
      onClick = { onContinue() }
    ),
    negative = ButtonConfiguration(
      label = stringResource(R.string.notification_permission_not_now),
      onClick = { onNotNow() }
    )
  )
}

@Composable
fun EnableNotificationModal(
  onOpenSettings: () -> Unit,
  onNotNow: () -> Unit,
) {
  ConfirmationModal(
    backdrop = painterResource(R.drawable.modal_image_notifications),
    title = stringResource(R.string.enable_delivery_modal_title),
    content = stringResource(R.string.enable_comments_notifications),
    positive = ButtonConfiguration(
      label = stringResource(R.string.action_open_settings),
      onClick = onOpenSettings
    ),
    negative = ButtonConfiguration(
      label = stringResource(R.string.action_not_now),
      onClick = onNotNow
    )
  )
}

@Composable
fun DiscardChangesModal(onDiscard: () -> Unit, onCancel: () -> Unit) {
  ConfirmationModal(
    title = stringResource(R.string.discard_changes_modal_title),
    content = stringResource(R.string.discard_changes_modal_content),
    positive = ButtonConfiguration(
      label = stringResource(R.string.action_discard),
      onClick = onDiscard
    ),
    negative = ButtonConfiguration(
      label = stringResource(R.string.action_cancel),
      onClick = onCancel
    )
  )
}

@Composable
fun ConfirmDeleteModal(itemType: String, onDelete: () -> Unit, onCancel: () -> Unit) {
  // Title and body are English templates built from itemType rather than resources; itemType
  // "comment" gives "Delete comment" and "Are you sure you want to delete this comment?".
  ConfirmationModal(
    title = "Delete $itemType",
    content = "Are you sure you want to delete this $itemType?",
    positive = ButtonConfiguration(
      label = stringResource(R.string.action_delete),
      onClick = onDelete
    ),
    negative = ButtonConfiguration(
      label = stringResource(R.string.action_cancel),
      onClick = onCancel
    )
  )
}

@Composable
fun ConfirmChangeAppIconModal(
  iconName: String,
  onChange: () -> Unit,
  onCancel: () -> Unit,
) {
  ConfirmationModal(
    title = stringResource(R.string.confirm_change_app_icon_title),
    content = stringResource(R.string.confirm_change_app_icon_body, iconName),
    positive = ButtonConfiguration(
      label = stringResource(R.string.action_change_icon),
      onClick = onChange,
    ),
    negative = ButtonConfiguration(
      label = stringResource(R.string.action_dont_change),
      onClick = onCancel,
    )
  )
}

@Composable
fun NukeModal(onDeleteCache: () -> Unit, onCancel: () -> Unit) {
  ConfirmationModal(
    backdrop = painterResource(R.drawable.ripley),
    title = stringResource(R.string.nuke_it_from_orbit_title),
    content = stringResource(R.string.nuke_it_from_orbit_message),
    positive = ButtonConfiguration(
      label = stringResource(R.string.action_delete_cache),
      onClick = onDeleteCache
    ),
    negative = ButtonConfiguration(
      label = stringResource(R.string.action_cancel),
      onClick = onCancel
    )
  )
}

@Composable
fun CheckFightClub(onPublish: () -> Unit, onCancel: () -> Unit) {
  ConfirmationModal(
    backdrop = painterResource(R.drawable.modal_image_fightclub),
    title = stringResource(R.string.fight_club_modal_title),
    content = stringResource(R.string.fight_club_modal_content),
    positive = ButtonConfiguration(
      label = stringResource(R.string.fight_club_modal_positive_button_label),
      onClick = onPublish
    ),
    negative = ButtonConfiguration(
      label = stringResource(R.string.fight_club_modal_negative_button_label),
      onClick = onCancel
    )
  )
}

@Composable
fun DraftLogEntry(onResume: () -> Unit, onDiscard: () -> Unit) {
  // Here the positive button resumes and the negative button runs onDiscard, so the negative
  // choice is the one that removes data.
  ConfirmationModal(
    backdrop = painterResource(R.drawable.modal_image_draft),
    title = stringResource(R.string.draft_entry_modal_title),
    content = stringResource(R.string.draft_entry_modal_content),
    positive = ButtonConfiguration(
      label = stringResource(R.string.draft_entry_modal_positive_button_label),
      onClick = onResume
    ),
    negative = ButtonConfiguration(
      label = stringResource(R.string.draft_entry_modal_negative_button_label),
      onClick = onDiscard
    )
  )
}

/**
 * This preview exercises the backdrop path through NukeModal, while the next one uses
 * DiscardChangesModal to show the text-only layout.
 */
@Preview(showBackground = false)
@Composable
fun PreviewConfirmationModal_WithBackdrop() {
  NukeModal({}, {})
}

@Preview(showBackground = false)
@Composable
fun PreviewConfirmationModal_WithOutBackdrop() {
  DiscardChangesModal({}, {})
}

@Preview
@Composable
fun PreviewDraftEntryConfirmationModal() {
  DraftLogEntry({}, {})
}
