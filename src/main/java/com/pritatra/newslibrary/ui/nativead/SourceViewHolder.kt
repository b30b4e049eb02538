package com.pritatra.newslibrary.ui.nativead

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritatra.newslibrary.R
import com.pritatra.newslibrary.utils.LetterColor
import com.pritatra.newslibrary.model.Source
import com.pritatra.newslibrary.ui.listener.ArticleSelectionListener
import com.pritatra.newslibrary.analytics.ImageOptions
import com.bumptech.glide.Glide

/**
 * Source item view holder.
 *
 * @param itemView Inflated layout view.
 * @param onSourceListener Adapter event listener.
 */
class SourceViewHolder(itemView: View, onSourceListener: ArticleSelectionListener) :
    RecyclerView.ViewHolder(itemView) {

    // Adapter event listener
    private val sourceListener = onSourceListener

    // Source item views
    private val context: Context by lazy { itemView.context }
    /**
     * Views are looked up lazily on first bind and then reused for every later bind of this
     * holder.
     */
    private val viewGroup: ViewGroup by lazy { itemView.findViewById<ViewGroup>(R.id.source_layout) }
    private val sourceImgView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.source_image) }
    private val sourceImgTxtView: TextView by lazy { itemView.findViewById<TextView>(R.id.source_image_text) }
    private val sourceTitleTxtView: TextView by lazy { itemView.findViewById<TextView>(R.id.source_title) }

    /**
     * Bind the source view holder object with source data.
     *
     * @param source Source to populate data.
     */
    fun bind(source: Source) {
        val title = source.title
        val imageName = source.imageAsset

        /**
         * Click listener
         *
         * On click listener is set on source view
         */
        viewGroup.setOnClickListener { sourceListener.onArticleSelected(source) }

        // Source title
        sourceTitleTxtView.text = title

        // Source image view
        val resources = context.resources
        // Drawables are resolved by name at runtime; an unknown name returns 0 rather than
        // throwing.
        val resourceId =
            resources.getIdentifier("drawable/$imageName", null, context.packageName)

        // Without a drawable, the first letter of the title is shown on a colored background
        // instead of an image.
        if (resourceId == 0) {
            sourceImgView.visibility = View.GONE
            sourceImgTxtView.visibility = View.VISIBLE

            // Throws if the title is empty, since the first character is read both here and for
            // the color.
            sourceImgTxtView.setText(title.toCharArray(), 0, 1)
            sourceImgTxtView.setBackgroundColor(LetterColor.INSTANCE.getLetterColor(context, title.toCharArray()[0]))
        } else {
            // Loads image resource with Glide image processing library.
            sourceImgView.visibility = View.VISIBLE
            // Both visibilities are set in each branch because a recycled holder may have left
            // either view shown.
            sourceImgTxtView.visibility = View.GONE

            val requestOptions = ImageOptions.getSource()

            Glide.with(context)
                .load(resourceId)
                .apply(requestOptions)
                .into(sourceImgView)
        }
    }
}
