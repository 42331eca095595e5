/*
 * Binds a list of contributors to rows that show a name, initials, a role line and an avatar, and
 * reports a tapped row to the listener. Each bind first disposes any requests still held by the
 * recycled holder and resets the row. It then may place a treasure hunt item on one computed row.
 * The avatar comes from the first source that yields a URL: the custom poster, a URL cached in
 * cachedURLs, or a contributor lookup followed by a TMDB person lookup that fills that cache.
 * Requests run on the io scheduler, deliver on the main thread, and their subscriptions are stored
 * on the holder so a rebind can cancel them.
 */
package com.zalsanex.zalsanex.ui.item

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zalsanex.api.om.AContributor
import com.zalsanex.api.om.AContributorSummary
import com.zalsanex.api.model.TreasureHuntItem
import com.zalsanex.api.om.LinkType
import com.zalsanex.zalsanex.R
import com.zalsanex.zalsanex.api.client.ContributorAPIClient
import com.zalsanex.zalsanex.api.client.TMDBAPIClient
import com.zalsanex.zalsanex.helpers.StringTransformations
import com.zalsanex.zalsanex.helpers.TreasureHuntHelper
import com.zalsanex.zalsanex.helpers.UIUtils
import com.zalsanex.zalsanex.model.tmdb.Person
import com.zalsanex.zalsanex.ui.interaction.ContributorSelectionListener
import com.zalsanex.zalsanex.ui.views.AvatarView
import com.zalsanex.zalsanex.util.addTreasureHuntItem
import com.zalsanex.zalsanex.util.hpos
import com.zalsanex.zalsanex.util.removeHuntItemIfExist
import com.zalsanex.zalsanex.util.vpos
import com.zalsanex.om.ContributionType
import com.xk72.lang.StringUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.net.MalformedURLException
import java.net.URL
import retrofit2.Response

/**
 * [RecyclerView.Adapter] that can display a ContributorSummary and makes a call to a
 * [com.zalsanex.zalsanex.ui.interaction.ContributorSelectionListener].
 */
class FilmContributionRecyclerViewAdapter(
        private val mValues: List<Contributor>,
        private val mListener: ContributorSelectionListener?
) : RecyclerView.Adapter<FilmContributionRecyclerViewAdapter.ViewHolder>() {

    /**
     * Both the item and its drawable must be non-null for the hunt item to appear; setting them
     * does not rebind rows by itself.
     */
    var treasureHuntItem: TreasureHuntItem? = null
    var treasureHuntItemDrawable: Drawable? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_film_contribution, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val contributor = mValues[position]
        val contributorSummary = contributor.contributorSummary

        // Disposing first keeps a late response from this holder's previous binding from changing
        // the row after it shows another contributor.
        holder.currentSubscription?.dispose()
        holder.tmdbSubscription?.dispose()

        holder.mItem = contributor
        holder.nameTextView.text = contributorSummary.name
        // Initials stay visible and the image is cleared until an image load callback hides them,
        // so a recycled row never shows the previous avatar.
        holder.initialsTextView.text = StringTransformations.initials(contributorSummary.name)
        holder.initialsTextView.visibility = View.VISIBLE
        holder.avatarView.image = null

        // Actors show their character name; every other contribution type shows the type's
        // singular label.
        if (contributor.contributionType == ContributionType.Actor) {
            holder.roleTextView.text = contributorSummary.characterName
        } else {
            holder.roleTextView.text = contributor.contributionType.singular
        }

        // Removal comes first because a recycled row may still carry the hunt item added for
        // another position.
        holder.treasureHuntContainer.removeHuntItemIfExist()
        treasureHuntItem?.let {
            treasureHuntItemDrawable?.let { drawable ->
                if (position == TreasureHuntHelper.percentageIndexOf(it.vpos, mValues.size)) {
                    holder.treasureHuntContainer.addTreasureHuntItem(
                            it, drawable, TreasureHuntHelper.posToBias(it.hpos)
                    )
                }
            }
        }

        // Without a custom poster, fall back to a cached TMDB image or look up the contributor's TMDB link
        contributorSummary.customPoster?.imageWithMinimumWidth(UIUtils.convertDpToPixels(68), true)?.url?.let {
            // The requested minimum width is 68dp converted to pixels for the current screen
            // density.
            holder.avatarView.setImageURL(URL(it)) {
                holder.initialsTextView.visibility = View.INVISIBLE
            }
        } ?: run {
            // The cache is keyed by the contributor summary id, so a contributor resolved once
            // skips both network calls on later binds.
            cachedURLs[contributorSummary.id]?.let {
                holder.avatarView.setImageURL(it) {
                    holder.initialsTextView.visibility = View.INVISIBLE
                }
            } ?: run {
                // If the service is null, the chain yields null, no lookup starts and the initials
                // remain shown.
                holder.currentSubscription = ContributorAPIClient.service?.contributor(contributorSummary.id)
                        ?.subscribeOn(Schedulers.io())
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribeWith(object : DisposableObserver<Response<AContributor>>() {
                            override fun onNext(aContributorResponse: Response<AContributor>) {
                                // Only a contributor with a tmdb-type link triggers the second
                                // request, using that link's id as the TMDB person id.
                                aContributorResponse.body()?.links?.linkWithType(LinkType.tmdb)?.let {
                                    downloadTMDBInfo(holder, it.id, contributorSummary)
                                }
                            }

                            override fun onError(e: Throwable) {

                            }

                            override fun onComplete() {

                            }
                        })
            }
        }

        holder.mView.setOnClickListener {
            // The listener's contribution type is resolved by enum constant name, so both enums
            // must share names or valueOf throws IllegalArgumentException.
            mListener?.contributorSelected(holder.mItem!!.contributorSummary.id, com.zalsanex.api.model.ContributionType.valueOf(holder.mItem!!.contributionType.name))
        }
    }

    /**
     * Fetches the TMDB person and, when a profile path exists, builds and caches its image URL,
     * then shows it if the holder still displays the same contributor.
     */
    private fun downloadTMDBInfo(holder: ViewHolder, tmdbId: String, contributorSummary: AContributorSummary) {
        val observable = TMDBAPIClient.instance.tmdbapiService.person(tmdbId)

        holder.tmdbSubscription?.dispose()
        holder.tmdbSubscription = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<Response<Person>>() {
                    override fun onNext(personResponse: Response<Person>) {
                        // A response arriving after the row left the window neither caches nor
                        // displays anything.
                        if (!holder.mView.isAttachedToWindow) {
                            return
                        }

                        personResponse.body()?.let { person ->
                            if (StringUtils.isNotBlank(person.profilePath)) {
                                try {
                                    // The profile path is appended to the fixed base, so a path of
                                    // "/abc.jpg" gives ".../t/p/w92/abc.jpg".
                                    val urlString = "https://image.tmdb.org/t/p/w92" + person.profilePath
                                    val imageURL = URL(urlString)

                                    // The cache is written before the holder check, so even a
                                    // response for a rebound holder benefits later binds of this
                                    // contributor.
                                    cachedURLs[contributorSummary.id] = imageURL

                                    // The id comparison keeps an image for one contributor off a
                                    // holder since rebound to another.
                                    if (holder.mItem?.contributorSummary?.id == contributorSummary.id) {
                                        holder.avatarView.setImageURL(imageURL) {
                                            holder.initialsTextView.visibility = View.INVISIBLE
                                        }
                                    }
                                } catch (e: MalformedURLException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * Entries belong to this adapter instance and are never removed in this class.
     */
    private val cachedURLs = HashMap<String, URL>()

    override fun getItemCount(): Int = mValues.size

    /**
     * Pairs one contributor summary with the type of contribution it represents in this list.
     */
    class Contributor(var contributorSummary: AContributorSummary, var contributionType: ContributionType)

    /**
     * Holds the row's views plus the bound item and the in-flight subscriptions that
     * onBindViewHolder disposes on reuse.
     */
    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val nameTextView: TextView = mView.findViewById(R.id.name)
        val roleTextView: TextView = mView.findViewById(R.id.role)
        val avatarView: AvatarView = mView.findViewById(R.id.avatar)
        val initialsTextView: TextView = mView.findViewById(R.id.initialsTextView)
        val treasureHuntContainer: ConstraintLayout = mView.findViewById(R.id.treasure_hunt_container)

        var tmdbSubscription: DisposableObserver<Response<Person>>? = null
        var currentSubscription: DisposableObserver<Response<AContributor>>? = null

        var mItem: Contributor? = null
    }
}
