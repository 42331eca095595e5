package com.zalsanex.zalsanex.ui.item

import com.zalsanex.api.model.AvailabilityType
import com.zalsanex.api.model.Service
import com.zalsanex.zalsanex.util.FragCell
import kotlinx.serialization.Serializable

/**
 * Rows for a service filter list; each row's identifier is the key FragCell exposes, so
 * identifiers must stay unique across all row kinds shown together.
 */
sealed interface ServiceRow : FragCell {
    /** Row for a general option; the identifier is kept out of equality and copies. */
    @Serializable
    data class GeneralItem(
        val option: GeneralOption,
        val selected: Boolean,
    ) : ServiceRow {
        /**
         * Ordinal-based, so reordering GeneralOption entries changes identifiers; ScopeItem ids
         * carry a prefix so they stay distinct from these numbers.
         */
        override val identifier: String = option.ordinal.toString()
    }

    /** Row for a scope option. */
    @Serializable
    data class ScopeItem(
        val option: ScopeOption,
        val selected: Boolean,
    ) : ServiceRow {
        override val identifier: String = "Scope-${option.ordinal}"
    }

    /** Row for an availability type. */
    @Serializable
    data class AvailabilityItem(
        val type: AvailabilityType,
        val selected: Boolean,
    ) : ServiceRow {
        override val identifier: String = type.key
    }

    /** Hint text row. */
    @Serializable
    data class HintRow(
        val text: String,
    ) : ServiceRow {
        /**
         * Fixed key, so only one HintRow per list keeps identifiers unique.
         */
        override val identifier: String = "Hint"
    }

    /** Section header row. */
    @Serializable
    data class ServiceHeader(
        val title: String,
    ) : ServiceRow {
        /**
         * Title is part of the key, so two headers need distinct titles.
         */
        override val identifier: String = "ServiceHeader-$title"
    }

    /** A single provider row. */
    @Serializable
    data class ServiceItem(
        val service: Service,
        val selected: Boolean,
    ) : ServiceRow {
        override val identifier: String = service.id
    }

    @Serializable
    data object PoweredBy : ServiceRow {
        override val identifier: String = "PoweredBy"
    }
}
