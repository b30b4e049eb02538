/*
 * Deletes stored articles older than a configured number of days, for each endpoint of every
 * source that is not manual. Dependencies are injected in onCreate, before any work is handled.
 */
package com.pritatra.newslibrary.service

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.pritatra.newslibrary.CoreApplication
import com.pritatra.newslibrary.data.repository.ArticleRepository
import com.pritatra.newslibrary.data.repository.SourceRepository
import com.pritatra.newslibrary.analytics.NetworkUtils

class JanitorJobService : JobIntentService() {

    lateinit var sourceRepository: SourceRepository

    lateinit var articleRepository: ArticleRepository

    override fun onHandleWork(intent: Intent) {
        val numDays = NetworkUtils.INSTANCE.getRemoveArticles(applicationContext)
        val now = System.currentTimeMillis()
        // Converts days to milliseconds, for example 7 days becomes 604800000. The cutoff is then
        // now minus that value.
        val then = numDays * 86400000L

        // Removes articles older than the configured number of days for every source not added by the user
        sourceRepository
                .allSources
                .filter { !it.isManual }
                .forEach { source ->
                    source.endpoints.forEach {
                        articleRepository.deleteExpiredArticles(source.title, it.title, now - then)
                    }
                }
    }

    /**
     * If appComponent is null, the lateinit repositories stay unset, and onHandleWork throws when
     * it reads them.
     */
    override fun onCreate() {
        super.onCreate()
        (application as CoreApplication).appComponent?.inject(this)
    }

    companion object {
        /**
         * Every enqueue uses this same job id for this service.
         */
        private const val JOB_ID = 6969

        fun enqueue(context: Context, i: Intent) {
            JobIntentService.enqueueWork(context, JanitorJobService::class.java, JOB_ID, i)
        }
    }
}
