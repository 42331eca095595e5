/*
 * Builds a RocketPlayer in two stages. The factory returns this object as a RocketPlayerLaunchpad,
 * and setting a delegate or completion callback returns it as a RocketPlayerLaunchpadWithCallback,
 * whose build() creates the player. Both are views of one object, so each setter writes shared
 * fields and build() reads whatever is set when it runs. The ApiService is created once in the
 * constructor and handed to every player built.
 */
package com.evrolio.mobile.rocketsdk.launchpad;

import android.content.Context;

import com.evrolio.mobile.rocketsdk.RocketUserFeedback;
import com.evrolio.mobile.rocketsdk.core.RocketDelegate;
import com.evrolio.mobile.rocketsdk.player.PlaybackCallback;
import com.evrolio.mobile.rocketsdk.player.RocketPlayer;
import com.evrolio.mobile.rocketsdk.player.RocketPlayerListener;
import com.evrolio.mobile.rocketsdk.player.RocketSurface;
import com.evrolio.mobile.rocketsdk.player.StandardRocketPlayer;
import com.evrolio.mobile.rocketsdk.service.ApiRequester;
import com.evrolio.mobile.rocketsdk.service.ApiService;

public class RocketPlayerLaunchpadBase implements RocketPlayerLaunchpad, RocketPlayerLaunchpadWithCallback {
    public static RocketPlayerLaunchpad MakeRocketPlayerLaunchpad(Context context, RocketSurface surface){
        return new RocketPlayerLaunchpadBase(context, surface);
    }

    protected final Context mContext;
    protected final RocketSurface mRocketSurface;
    private final ApiService mApiService;

    // optional parameters
    private String mBaseUrl;
    private RocketDelegate mDelegate;
    private RocketPlayerListener mPlayerListener;

    private RocketPlayerLaunchpadBase(Context context, RocketSurface surface) {
        this.mContext = context;
        this.mRocketSurface = surface;

        // create the api service
        ApiRequester apiRequester = new ApiRequester(context);
        this.mApiService = new ApiService(apiRequester);
    }


    /**
     * The system property rocketsdk.baseUrl, when set, replaces the API URL (e.g. a local stand-in).
     */
    private String urlFixer(String baseUrl) {
        return System.getProperty("rocketsdk.baseUrl", "https://" + baseUrl);
    }

    @Override
    public RocketPlayerLaunchpadWithCallback andSetBaseUrl(String baseUrl) {
        // setBaseUrl and andSetBaseUrl write the same field, so the last call wins.
        this.mBaseUrl = this.urlFixer(baseUrl);
        return this;
    }

    @Override
    public RocketPlayerLaunchpadWithCallback andSetRocketPlayerListener(RocketPlayerListener playerListener) {
        this.mPlayerListener = playerListener;
        return this;
    }

    @Override
    public RocketPlayer build() {
        // The five-argument constructor is chosen only when a listener was set; mDelegate may
        // still be null if null was passed in.
        StandardRocketPlayer player;

        // create the player, with the listener if one was set
        player = (mPlayerListener != null)? new StandardRocketPlayer(mContext, mApiService, mRocketSurface, mDelegate, mPlayerListener):
                                            new StandardRocketPlayer(mContext, mApiService, mRocketSurface, mDelegate);
        // Without a base URL, setBaseurl is not called and the player keeps its own.
        if (mBaseUrl != null)
            player.setBaseurl(mBaseUrl);

        return player;
    }

    @Override
    public RocketPlayerLaunchpad setBaseUrl(String baseUrl) {
        this.mBaseUrl = this.urlFixer(baseUrl);
        return this;
    }

    @Override
    public RocketPlayerLaunchpadWithCallback setRocketDelegate(RocketDelegate rocketDelegate) {
        this.mDelegate = rocketDelegate;
        return this;
    }

    @Override
    public RocketPlayerLaunchpadWithCallback setRocketOnCompleteCallback(PlaybackCallback playbackCallback) {
        // The delegate and the completion callback share mDelegate: this wraps the callback in a
        // RocketUserFeedback and replaces any earlier delegate, and a later setRocketDelegate
        // replaces it.
        this.mDelegate = new RocketUserFeedback(mContext, playbackCallback);
        return this;
    }

    @Override
    public RocketPlayerLaunchpad setRocketPlayerListener(RocketPlayerListener playerListener) {
        this.mPlayerListener = playerListener;
        return this;
    }

}
