/*
 * Lazy factory behind ImageOptions.getUnifiedAd; its options only center-crop, with no size
 * override, placeholder or cache strategy, so Glide defaults cover the rest.
 */
package com.pritatra.newslibrary.analytics;

import com.bumptech.glide.request.RequestOptions;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class UnifiedAdOptions extends Lambda implements Function0 {

	public static final UnifiedAdOptions INSTANCE = new UnifiedAdOptions();

	UnifiedAdOptions() {
		super(0);
	}

	public final RequestOptions create() {
		return new RequestOptions().centerCrop();
	}

	@Override
	public Object invoke() {
		return create();
	}
}
