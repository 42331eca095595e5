/*
 * Inflates a badge layout whose first child is a TextView, then reads the statusSize and type XML
 * attributes to style that text and choose a starting status. setMemberStatus is the one place
 * that sets the label, the background colour and the view's own visibility. The init block calls
 * it with an Active account, and callers can call it again later to change the badge. The
 * TextView's background must be a GradientDrawable, which is mutated so colour changes stay local
 * to this view. Size and Type map the integer enum values from XML to cases and reject unknown
 * ids.
 */
package com.zalsanex.zalsanex.ui.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalsanex.api.model.AccountStatus
import com.zalsanex.api.model.MemberStatus
import com.zalsanex.zalsanex.R

/**
 * MemberStatusView is a view that displays Pro Member or Patron. It can be configured to be a small, medium, or large sized
 * associated text with a background colored to each status type (Pro orange, patron blue, etc.)
 */
class MemberStatusView
/**
 * Constructor for MemberStatusView
 *
 * @param context Context context
 * @param attrs   AttributeSet
 */
(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    // Holds the badge label; set once in init from child 0 of the inflated layout, which must be a
    // TextView or the cast throws.
    private var textView: TextView? = null

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_member_status, this, true)
        // Recycled in the finally block below, so the attributes are released even when an unknown
        // enum id makes fromId throw.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MemberStatusView, 0, 0)

        try {
            val displayMetrics = DisplayMetrics()
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
            //noinspection ConstantConditions
            windowManager!!.defaultDisplay.getMetrics(displayMetrics)
            // Converted to Int, so padding is a whole multiple of the density; with density 3.0,
            // for example, SMALL padding is 9 px on every side.
            val density = displayMetrics.density.toInt()

            // textView is assigned before any attribute is read, as setMemberStatus below
            // dereferences it with !!.
            textView = (getChildAt(0) as TextView)

            // Without statusSize the TextView keeps the text size, padding and appearance that its
            // layout gives it.
            if (typedArray.hasValue(R.styleable.MemberStatusView_statusSize)) {
                val sizeId = typedArray.getInt(R.styleable.MemberStatusView_statusSize, 0)
                val size = MemberStatusView.Size.fromId(sizeId)

                when (size) {
                    MemberStatusView.Size.SMALL -> {
                        textView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.text_status_small))
                        textView!!.setPadding(density * 3, density * 3, density * 3, density * 3)
                        textView!!.setTextAppearance(R.style.TextAppearance_Zalsanex_BadgeTextSmall)
                    }
                    MemberStatusView.Size.MEDIUM -> {
                        textView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.text_status_medium))
                        textView!!.setPadding(density * 5, density * 4, density * 5, density * 4)
                        textView!!.setTextAppearance(R.style.TextAppearance_Zalsanex_BadgeTextMedium)
                    }
                    MemberStatusView.Size.LARGE -> {
                        textView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.text_status_large))
                        textView!!.setPadding(density * 15, density * 9, density * 15, density * 9)
                        textView!!.setTextAppearance(R.style.TextAppearance_Zalsanex_BadgeTextLarge)
                    }
                }
            }

            // When no type is set the badge defaults to Pro, so a view declared in XML starts out
            // visible with a coloured status.
            if (typedArray.hasValue(R.styleable.MemberStatusView_type)) {
                val typeId = typedArray.getInt(R.styleable.MemberStatusView_type, 0)
                val type = MemberStatusView.Type.fromId(typeId)

                when (type) {
                    MemberStatusView.Type.PRO -> setMemberStatus(MemberStatus.Pro, AccountStatus.Active)
                    MemberStatusView.Type.PATRON -> setMemberStatus(MemberStatus.Patron, AccountStatus.Active)
                    MemberStatusView.Type.CREW -> setMemberStatus(MemberStatus.Crew, AccountStatus.Active)
                }
            } else {
                setMemberStatus(MemberStatus.Pro, AccountStatus.Active)
            }
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Sets the appropriate drawable to the background and the text in the textView
     *
     * @param status MemberStatus, or null for a regular member
     * @param accountStatus AccountStatus
     */
    fun setMemberStatus(status: MemberStatus?, accountStatus: AccountStatus?) {
        // A null status shows the Member label, but the branches below then hide the view, because
        // null matches none of the coloured statuses.
        textView?.setText(if (status == null) MemberStatus.Member.value.uppercase() else status.value.uppercase())

        // mutate() gives this view its own drawable state, so setting a colour does not recolour
        // other views that share the same background resource.
        val background = textView!!.background.mutate() as GradientDrawable

        // Memorialized overrides the member status: the label becomes the memoriam string on a
        // gray background, the view is shown whatever the status is, and the colour choice below
        // is skipped.
        if (accountStatus == AccountStatus.Memorialized) {
            visibility = VISIBLE
            background.setColor(ContextCompat.getColor(context, R.color.grayD8E0E8))
            textView?.text = context.getString(R.string.memoriam).uppercase()
            textView?.setTextColor(ContextCompat.getColor(context, R.color.gray334455))
            return
        }

        // This local shadows the view's visibility property and is written back once at the end.
        var visibility = VISIBLE

        // Crew and Alum share one colour; Member, null and any other status fall to the else
        // branch, which hides the whole view.
        if (status == MemberStatus.Pro) {
            background.setColor(ContextCompat.getColor(context, R.color.colorOrangeBackground))
        } else if (status == MemberStatus.Crew || status == MemberStatus.Alum) {
            background.setColor(ContextCompat.getColor(context, R.color.textColorTertiary))
        } else if (status == MemberStatus.Patron) {
            background.setColor(ContextCompat.getColor(context, R.color.colorBlueBackground))
        } else if (status == MemberStatus.Hq) {
            background.setColor(ContextCompat.getColor(context, R.color.colorPurpleBackground))
        } else {
            visibility = View.GONE
        }

        this.visibility = visibility
    }

    /**
     * Enum for the size of the customized app:statusSize attribute.
     */
    enum class Size private constructor(var id: Int) {
        SMALL(0),
        MEDIUM(1),
        LARGE(2);

        companion object {
            /**
             * Linear search over the cases; an id with no matching case throws
             * IllegalArgumentException, which propagates out of the constructor.
             */
            fun fromId(id: Int): Size {
                for (size in Size.values()) {
                    if (size.id == id) return size
                }
                throw IllegalArgumentException()
            }
        }
    }

    /**
     * Enum for the type of the customized app:type attribute.
     */
    enum class Type private constructor(var id: Int) {
        PRO(0),
        PATRON(1),
        CREW(2);

        companion object {
            /**
             * Same lookup as Size.fromId; an unmatched id throws IllegalArgumentException.
             */
            fun fromId(id: Int): Type {
                for (type in Type.values()) {
                    if (type.id == id) return type
                }
                throw IllegalArgumentException()
            }
        }
    }
}
