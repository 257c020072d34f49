/*
 * Builds image requests for one context. GlideApp.with supplies the Glide instance it has already
 * registered components on, plus the context's RequestManager. Every load goes through asDrawable,
 * so each result is a fresh request that decodes to a Drawable.
 */
package com.dornedor.tatkalnowagents.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Starts {@link GlideRequest}s on the {@link RequestManager} that {@link Glide#with(Context)}
 * gives, so the loads follow that context's lifecycle.
 */
public class GlideRequests {
  private final Glide glide;
  private final RequestManager requestManager;
  private final Context context;

  GlideRequests(@NonNull Glide glide, @NonNull RequestManager requestManager,
      @NonNull Context context) {
    this.glide = glide;
    this.requestManager = requestManager;
    this.context = context;
  }

  /**
   * Every call returns a new request, so settings made on one never carry into the next.
   */
  @NonNull
  @CheckResult
  public GlideRequest<Drawable> asDrawable() {
    return new GlideRequest<>(glide, requestManager, Drawable.class, context);
  }

  @NonNull
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable Object o) {
    return asDrawable().load(o);
  }

  /**
   * Kept as a separate overload so a boxed resource id reaches the request as an Integer and not
   * through the Object overload.
   */
  @NonNull
  @CheckResult
  public GlideRequest<Drawable> load(@RawRes @DrawableRes @Nullable Integer id) {
    return asDrawable().load(id);
  }
}
