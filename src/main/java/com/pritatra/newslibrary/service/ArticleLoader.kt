/*
 * Loads article lists for a single source or a group of sources from two paths: the repository's
 * stored copy, and a network fetch that is saved to the repository and then read back. Each path
 * is a Single that fails with a bare Exception when the repository returns null. The two paths are
 * joined with Single.merge, so the Flowable can emit up to two lists. For groups of sources, one
 * Single per source is zipped together, and their lists are flattened and sorted into one list.
 */
package com.pritatra.newslibrary.service

import com.pritatra.newslibrary.model.Article
import com.pritatra.newslibrary.model.TopSource
import com.pritatra.newslibrary.data.repository.ArticleRepository
import io.reactivex.Flowable
import io.reactivex.Single

class ArticleLoader(
    private val articleRepository: ArticleRepository,
    private val xmlService: ArticleFetcher
) {

    /**
     * Single.zip hands over one element per zipped Single, each a List<Article>. The cast is
     * unchecked. All lists are combined before sorting, so the order with
     * Article.ArticleComparator holds across sources.
     */
    @Suppress("UNCHECKED_CAST")
    private val groupAndSortAllArticles: (Array<out Any>) -> List<Article> = { data ->
        ArrayList<Article>().apply {
            data.forEach {
                addAll(it as Collection<Article>)
            }

            sortWith(Article.ArticleComparator())
        }
    }

    /**
     * Only non-empty fetches are saved. The result is always reread from the repository, so an
     * empty fetch still yields whatever was stored before.
     */
    private fun fetchFromNetwork(sourceTitle: String, sourceEndpoint: String, url: String) =
        Single.create<List<Article>> { subscriber ->
            xmlService
                .fetchArticles(sourceTitle, sourceEndpoint, url)
                .also { if (it.isNotEmpty()) articleRepository.saveArticles(it) }

            subscriber.apply {
                // A null from the repository becomes onError.
                articleRepository.getArticlesForSource(sourceTitle, sourceEndpoint)?.also {
                    onSuccess(it)
                } ?: onError(Exception())
            }
        }

    fun getArticlesFromDatabase(sourceTitle: String, sourceEndpointTitle: String) =
        Single.create<List<Article>> { subscriber ->
            subscriber.apply {
                articleRepository.getArticlesForSource(sourceTitle, sourceEndpointTitle)?.also {
                    onSuccess(it)
                } ?: onError(Exception())
            }
        }

    /**
     * If either Single fails, the Flowable ends with that error.
     */
    fun getArticles(sourceTitle: String,
                    sourceEndpoint: String, url: String): Flowable<List<Article>> =
            Single.merge(
                    getArticlesFromDatabase(sourceTitle, sourceEndpoint),
                    fetchFromNetwork(sourceTitle, sourceEndpoint, url))

    fun getTopArticles(topSources: List<TopSource>): Flowable<List<Article>> =
            Single.merge(
                    loadTopSourcesFromDatabase(topSources),
                    loadTopSourcesFromNetwork(topSources))

    /**
     * If any one source's read fails, the whole zipped Single fails.
     */
    fun loadTopSourcesFromDatabase(topSources: List<TopSource>): Single<List<Article>> =
            topSources.map { getArticlesFromDatabase(it.sourceTitle, it.sourceEndpointTitle) }
                    .run { Single.zip(this, groupAndSortAllArticles) }

    @Suppress("UNCHECKED_CAST")
    private fun loadTopSourcesFromNetwork(topSources: List<TopSource>): Single<List<Article>> =
            topSources.map { fetchFromNetwork(it.sourceTitle, it.sourceEndpointTitle, it.url) }
                    .run { Single.zip(this, groupAndSortAllArticles) }
}
