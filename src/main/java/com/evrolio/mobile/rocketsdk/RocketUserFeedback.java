/*
 * Turns SDK playback outcomes into modal Android dialogs and sends the user's choice back. In the
 * abort cases the dialog's only button, OK, reports completion to the stored PlaybackCallback,
 * while onPlaybackCompleted reports it at once with no dialog. The resume and watch-window prompts
 * pass the chosen button on to the action object that came with the event, and the
 * concurrent-streams abort shows nothing. Every dialog is built from the stored Context, so that
 * Context must be able to show a window.
 */
package com.evrolio.mobile.rocketsdk;

import android.app.AlertDialog;
import android.content.Context;

import com.evrolio.mobile.rocketsdk.core.RocketDelegate;
import com.evrolio.mobile.rocketsdk.core.action.PlaybackProgressAction;
import com.evrolio.mobile.rocketsdk.core.action.WatchWindowAction;
import com.evrolio.mobile.rocketsdk.player.PlaybackCallback;

public class RocketUserFeedback implements RocketDelegate {

    private final Context mContext;
    private final PlaybackCallback mPlaybackCallback;

    /**
     * Uses a callback that does nothing, so OK buttons and onPlaybackCompleted have no effect
     * beyond closing the dialog.
     */
    protected RocketUserFeedback(Context context) {
        this(context, () -> {
        });
    }

    public RocketUserFeedback(Context context, PlaybackCallback playbackCallback) {
        this.mContext = context;
        this.mPlaybackCallback = playbackCallback;
    }

    @Override
    public void onAuthorizationErrorPlaybackAborted() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // With setCancelable(false) the back key and outside taps cannot close the dialog, so OK
        // is the only button path out and it reports completion.
        builder.setMessage(mContext.getString(R.string.rocketsdk_too_many_devices_unauthorized_error_dialog_text))
                .setTitle(mContext.getString(R.string.rocketsdk_error_title))
                .setNegativeButton(mContext.getString(R.string.rocketsdk_ok), (dialog, id) -> mPlaybackCallback.onPlaybackComplete())
                .setCancelable(false);

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onTooManyDevicesPlaybackAborted() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // Same flow as the authorization abort, with the too-many-devices title and text.
        builder.setMessage(mContext.getString(R.string.rocketsdk_too_many_devices_dialog_text))
                .setTitle(mContext.getString(R.string.rocketsdk_too_many_devices_title))
                .setNegativeButton(mContext.getString(R.string.rocketsdk_ok), (dialog, id) -> mPlaybackCallback.onPlaybackComplete())
                .setCancelable(false);

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onTooManyConcurrentStreamsPlaybackAborted() {
        // Not implemented
    }

    @Override
    public void onPlaybackCompleted() {
        mPlaybackCallback.onPlaybackComplete();
    }

    @Override
    public void onErrorPlaybackAborted() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // Generic error abort; its title is the same one the authorization abort uses.
        builder.setMessage(mContext.getString(R.string.rocketsdk_playback_error_dialog_text))
                .setTitle(mContext.getString(R.string.rocketsdk_error_title))
                .setNegativeButton(mContext.getString(R.string.rocketsdk_ok), (dialog, id) -> mPlaybackCallback.onPlaybackComplete())
                .setCancelable(false);

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onFoundPlaybackProgress(PlaybackProgressAction progressAction, int progressInSeconds, int totalDurationInSeconds) {
        // Splits the seconds into hours, minutes and seconds, e.g. 3725 gives 1, 2 and 5, shown as
        // 01:02:05; 100 hours or more print with more than two digits.
        String progressStr = String.format("%02d:%02d:%02d", progressInSeconds / 3600, (progressInSeconds % 3600) / 60, progressInSeconds % 60);

        // Each of the three buttons calls one method of progressAction, and the dialog cannot be
        // cancelled, so leaving it by a button always picks resume, start over or cancel.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The title uses the resume_from_title string, and the message uses the dialog_text string
        // formatted with the progress.
        builder.setMessage(mContext.getString(R.string.rocketsdk_resume_from_dialog_text, progressStr))
                .setTitle(mContext.getString(R.string.rocketsdk_resume_from_title))
                .setPositiveButton(mContext.getString(R.string.rocketsdk_resume_from_resume_action), (dialog, which) -> progressAction.resumePlaybackFromProgress())
                .setNegativeButton(mContext.getString(R.string.rocketsdk_cancel), (dialog, which) -> progressAction.cancel())
                .setNeutralButton(mContext.getString(R.string.rocketsdk_resume_from_start_over_action), (dialog, which) -> progressAction.startoverFromBeginning())
                .setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onWatchWindow(WatchWindowAction watchWindowAction, String timeRemaining) {
        String positiveButtonText = mContext.getString(R.string.rocketsdk_watch_now_action);
        // The button label is read first so the message can name the same text the button shows,
        // next to the remaining time as given.
        String message = mContext.getString(R.string.rocketsdk_watch_window_dialog_text, timeRemaining, positiveButtonText);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setMessage(message)
                .setTitle(mContext.getString(R.string.rocketsdk_watch_window_title))
                .setPositiveButton(positiveButtonText, (dialog, id) -> watchWindowAction.startWatchWindow())
                .setNegativeButton(mContext.getString(R.string.rocketsdk_cancel), (dialog, id) -> watchWindowAction.cancel())
                .setCancelable(false);

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
