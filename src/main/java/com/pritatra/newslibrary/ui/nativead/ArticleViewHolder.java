/*
 * Binds one article row. bind fills the source label and logo, title, date, description and image,
 * hides any view whose value is empty, and wires a click to the listener with the row's position.
 * Each child view and the Context are wrapped in kotlin's lazy() around a small finder function.
 * As a result, each lookup runs at most once per holder, on first use, while the holder is
 * recycled across many binds.
 */
package com.pritatra.newslibrary.ui.nativead;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.pritatra.newslibrary.R;
import com.pritatra.newslibrary.analytics.ImageOptions;
import com.pritatra.newslibrary.model.Article;
import com.pritatra.newslibrary.model.Source;
import com.pritatra.newslibrary.ui.listener.ItemListener;
import com.pritatra.newslibrary.utils.AppUtils;

public final class ArticleViewHolder extends RecyclerView.ViewHolder {
    private final ItemListener onArticleListener;
    /**
     * Each Lazy below caches one lookup from its finder; the getters cast the cached value to the
     * widget type that finder returns.
     */
    private final Lazy context;
    private final Lazy layout;
    private final Lazy imgSource;
    private final Lazy imgArticle;
    private final Lazy txtSourceTitle;
    private final Lazy txtSourceDelimiter;
    private final Lazy txtArticleTitle;
    private final Lazy txtArticleDate;
    private final Lazy txtArticleDescription;

    private final Context getContext() {
        return (Context) this.context.getValue();
    }

    private final LinearLayout getLayout() {
        return (LinearLayout) this.layout.getValue();
    }

    private final ImageView getImgSource() {
        return (ImageView) this.imgSource.getValue();
    }

    private final ImageView getImgArticle() {
        return (ImageView) this.imgArticle.getValue();
    }

    private final TextView getTxtSourceTitle() {
        return (TextView) this.txtSourceTitle.getValue();
    }

    private final TextView getTxtSourceDelimiter() {
        return (TextView) this.txtSourceDelimiter.getValue();
    }

    private final TextView getTxtArticleTitle() {
        return (TextView) this.txtArticleTitle.getValue();
    }

    private final TextView getTxtArticleDate() {
        return (TextView) this.txtArticleDate.getValue();
    }

    private final TextView getTxtArticleDescription() {
        return (TextView) this.txtArticleDescription.getValue();
    }

    public final void bind(final Article article, final int position, Source source, boolean hidingImages, boolean highlighted) {
        // A new listener is set on every bind and captures the position passed in, so clicks
        // report the position from the latest bind.
        this.getLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ArticleViewHolder.this.onArticleListener.onItemSelected(position);
            }
        });
        CharSequence sourceTitle = article.getSource();
        // Null or empty text hides the view. The else branch sets VISIBLE again because a recycled
        // holder may still be GONE from an earlier article; the same pattern repeats for the
        // fields below.
        if (sourceTitle == null || sourceTitle.length() == 0) {
            this.getTxtSourceTitle().setVisibility(View.GONE);
        } else {
            this.getTxtSourceTitle().setVisibility(View.VISIBLE);
            this.getTxtSourceTitle().setText(sourceTitle);
        }

        // The logo comes from the Source object, not the article; a null source or an empty asset
        // name hides it.
        String sourceImage = source != null ? source.getImageAsset() : null;
        if (sourceImage == null || sourceImage.length() == 0) {
            this.getImgSource().setVisibility(View.GONE);
        } else {
            this.getImgSource().setVisibility(View.VISIBLE);
            Resources resources = this.getContext().getResources();
            // The asset name is resolved at run time as a drawable in the app's package (a name of
            // logo looks up drawable/logo), and Glide loads that resource id with the small-source
            // options.
            int id = resources.getIdentifier("drawable/" + sourceImage, null, this.getContext().getPackageName());
            com.bumptech.glide.Glide.with(this.getContext())
                    .load(id)
                    .apply(ImageOptions.getSmallSource())
                    .into(this.getImgSource());
        }

        CharSequence title = article.getTitle();
        if (title == null || title.length() == 0) {
            this.getTxtArticleTitle().setVisibility(View.GONE);
        } else {
            this.getTxtArticleTitle().setVisibility(View.VISIBLE);
            // Only the title goes through AppUtils.fromHtml; the source, date and description are
            // set as plain text.
            this.getTxtArticleTitle().setText(AppUtils.fromHtml(article.getTitle()));
        }

        CharSequence date = article.getDate();
        if (date == null || date.length() == 0) {
            this.getTxtArticleDate().setVisibility(View.GONE);
        } else {
            this.getTxtArticleDate().setVisibility(View.VISIBLE);
            this.getTxtArticleDate().setText(date);
        }

        CharSequence description = article.getDescription();
        if (description == null || description.length() == 0) {
            // With no description, the date's padding is zeroed on every side and the description
            // is hidden; the other branch leaves the padding as it is.
            this.getTxtArticleDate().setPadding(0, 0, 0, 0);
            this.getTxtArticleDescription().setVisibility(View.GONE);
        } else {
            this.getTxtArticleDescription().setVisibility(View.VISIBLE);
            this.getTxtArticleDescription().setText(description);
        }

        // The image is made visible first and hidden again only when there is no URL or
        // hidingImages is true, so a GONE state from a recycled row is not carried over when an
        // image is shown.
        this.getImgArticle().setVisibility(View.VISIBLE);
        String imageUrl = article.getImage();
        if (!(imageUrl == null || imageUrl.length() == 0) && !hidingImages) {
            com.bumptech.glide.Glide.with(this.getContext())
                    .load(imageUrl)
                    .apply(ImageOptions.getArticle())
                    .into(this.getImgArticle());
        } else {
            this.getImgArticle().setVisibility(View.GONE);
        }

        // Sizes are in pixels from dimensions and are never reset for unhighlighted rows.
        if (highlighted) {
            this.getTxtSourceTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getContext().getResources().getDimension(R.dimen.article_sub_title_big_size));
            this.getTxtSourceDelimiter().setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getContext().getResources().getDimension(R.dimen.article_sub_title_big_size));
            this.getTxtArticleTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getContext().getResources().getDimension(R.dimen.article_title_big_size));
            this.getTxtArticleDate().setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getContext().getResources().getDimension(R.dimen.article_sub_title_big_size));
            this.getTxtArticleDescription().setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getContext().getResources().getDimension(R.dimen.article_description_big_size));
        }
    }

    /**
     * Creating the Lazy wrappers does no view lookups; each finder runs on its getter's first call
     * during bind.
     */
    public ArticleViewHolder(View itemView, ItemListener onArticleListener) {
        super(itemView);
        this.onArticleListener = onArticleListener;
        this.context = LazyKt.lazy(new ContextGetter(itemView));
        this.layout = LazyKt.lazy(new RowFinder(itemView));
        this.imgSource = LazyKt.lazy(new SourceImageFinder(itemView));
        this.imgArticle = LazyKt.lazy(new ArticleImageFinder(itemView));
        this.txtSourceTitle = LazyKt.lazy(new SourceTitleFinder(itemView));
        this.txtSourceDelimiter = LazyKt.lazy(new SourceDelimiterFinder(itemView));
        this.txtArticleTitle = LazyKt.lazy(new ArticleTitleFinder(itemView));
        this.txtArticleDate = LazyKt.lazy(new ArticleDateFinder(itemView));
        this.txtArticleDescription = LazyKt.lazy(new ArticleDescriptionFinder(itemView));
    }
}
