/*
 * Hosts the filter screen: the activity reads a request builder, a list of disabled filter types
 * and a fade-watched flag from its launching intent and passes them to the view model factory.
 * Each intent value is read lazily, so it is first read when the view model is created at the
 * start of onCreate. Route is a sealed set of serializable destinations, two of which carry an
 * argument, and the companion holds the intent keys and a result code.
 */
package com.zalsanex.zalsanex.ui.activities.filter

import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.zalsanex.zalsanex.databinding.ActivityFilterBinding
import com.zalsanex.zalsanex.model.filter.PopularitySortGroupCollection
import com.zalsanex.zalsanex.model.filter.builder.RequestBuilder
import com.zalsanex.zalsanex.setBottomSheetAnimation
import com.zalsanex.zalsanex.ui.fragments.filters.FilterType
import com.zalsanex.zalsanex.util.getSafeSerializable
import kotlinx.serialization.Serializable

class FilterActivity : AppCompatActivity() {

    /**
     * Throws IllegalStateException when the extras are missing or hold no builder under
     * ARG_REQUEST_BUILDER, so the activity fails as soon as the view model is first created.
     */
    private val initialRequest by lazy {
        intent.extras?.getSafeSerializable(
            ARG_REQUEST_BUILDER,
            RequestBuilder::class.java
        ) ?: error("Failed to get request builder")
    }

    private val disabledFilters by lazy {
        // Each string must exactly match a FilterType constant name, or valueOf throws
        // IllegalArgumentException; a missing array gives an empty list.
        intent.extras?.getStringArray(ARG_DISABLED_FILTERS)?.map {
            FilterType.valueOf(it)
        } ?: emptyList()
    }

    private val fadeWatchedEnabled by lazy {
        // Falls back to false both when the key is absent and when the intent has no extras at
        // all.
        intent.extras?.getBoolean(ARG_FADE_WATCHED_ENABLED, false) ?: false
    }

    private val viewModel by viewModels<FilterViewModel> {
        FilterViewModel.Factory(initialRequest, disabledFilters, fadeWatchedEnabled)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Create the view model before the activity is set up
        viewModel

        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
        )
        super.onCreate(savedInstanceState)

        setBottomSheetAnimation()
        val binding = ActivityFilterBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    sealed interface Route {
        @Serializable
        data object Filter : Route

        @Serializable
        data object SortFilter : Route

        @Serializable
        data class PopularityFilter(
            val groupTitle: PopularitySortGroupCollection.Title
        ) : Route

        @Serializable
        data object GenreFilter : Route

        @Serializable
        data object DecadeFilter : Route

        @Serializable
        data class YearFilter(
            val selectedDecade: Int,
        ) : Route

        @Serializable
        data object StatusFilter : Route

        @Serializable
        data object ServiceFilter : Route

        @Serializable
        data object TaggedByFilter : Route

        @Serializable
        data object RatedFilter : Route

        @Serializable
        data object CountryFilter : Route

        @Serializable
        data object LanguageFilter : Route

        @Serializable
        data object PublishedFilter : Route

        @Serializable
        data object PosterModeFilter : Route
    }


    companion object {
        /**
         * Set to 2 so it differs from the platform's RESULT_OK (-1) and RESULT_CANCELED (0).
         */
        const val RESULT_RESET = 2

        const val ARG_REQUEST_BUILDER = "requestBuilder"
        const val ARG_DISABLED_FILTERS = "disabledFilters"
        const val ARG_FADE_WATCHED_ENABLED = "fadeWatchedEnabled"
        const val GLOBAL_FADE_WATCHED_DATA_KEY = "GLOBAL_FADE_WATCHED"
    }
}
