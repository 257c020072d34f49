/*
 * Each override forwards to the RequestBuilder method of the same signature and casts the result
 * to GlideRequest. The cast holds because those methods return either this builder or a copy made
 * through clone, and Object.clone keeps the runtime class. The two package-private constructors
 * let code in this package create requests. getDownloadOnlyRequest uses the copying constructor to
 * switch a request to File output.
 */
package com.dornedor.tatkalnowagents.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
 * A {@link RequestBuilder} whose option methods return {@link GlideRequest}, so that calls
 * can be chained without losing the type.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType>
    implements Cloneable {
  /**
   * Copies the other builder's state while changing the transcode class, as getDownloadOnlyRequest
   * does to turn a request into one producing a File.
   */
  GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

  /**
   * Starts an empty request bound to the given Glide instance, request manager and context.
   */
  GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @NonNull
  @CheckResult
  @Override
  protected GlideRequest<File> getDownloadOnlyRequest() {
    // Keeps this builder's model and settings and applies the base class's DOWNLOAD_ONLY_OPTIONS
    // on top of them.
    return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> sizeMultiplier(
      float t) {
    // The multiplier has to lie between 0 and 1; the base class rejects other values with an
    // IllegalArgumentException.
    return (GlideRequest<TranscodeType>) super.sizeMultiplier(t);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(
      boolean flag) {
    // Chooses which executor pool runs the source fetch; this flag and useAnimationPool change
    // only scheduling, not the loaded image.
    return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> useAnimationPool(
      boolean flag) {
    return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> onlyRetrieveFromCache(
      boolean flag) {
    // With true, a miss in the caches fails the load instead of fetching from the source.
    return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> diskCacheStrategy(
      @NonNull DiskCacheStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> priority(
      @NonNull Priority priority) {
    return (GlideRequest<TranscodeType>) super.priority(priority);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> placeholder(
      @Nullable Drawable drawable) {
    // The placeholder shows while loading, the fallback shows when the model is null, and the
    // error drawable shows when the load fails.
    return (GlideRequest<TranscodeType>) super.placeholder(drawable);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> placeholder(
      @DrawableRes int id) {
    return (GlideRequest<TranscodeType>) super.placeholder(id);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> fallback(
      @Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.fallback(drawable);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> fallback(
      @DrawableRes int id) {
    return (GlideRequest<TranscodeType>) super.fallback(id);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.error(drawable);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> error(@DrawableRes int id) {
    return (GlideRequest<TranscodeType>) super.error(id);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> theme(
      @NonNull Resources.Theme theme) {
    return (GlideRequest<TranscodeType>) super.theme(theme);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> skipMemoryCache(
      boolean flag) {
    // Skipping the memory cache leaves disk caching to whatever diskCacheStrategy says.
    return (GlideRequest<TranscodeType>) super.skipMemoryCache(flag);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> override(int width, int height) {
    // Fixes the target size in pixels instead of taking it from the view; override(size) below
    // uses one value for both width and height.
    return (GlideRequest<TranscodeType>) super.override(width, height);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> override(int size) {
    return (GlideRequest<TranscodeType>) super.override(size);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> signature(
      @NonNull Key key) {
    // The key becomes part of the cache key, so changing it forces a fresh load of the same model.
    return (GlideRequest<TranscodeType>) super.signature(key);
  }

  @NonNull
  @CheckResult
  @Override
  public <Y> GlideRequest<TranscodeType> set(
      @NonNull Option<Y> option, @NonNull Y y) {
    return (GlideRequest<TranscodeType>) super.set(option, y);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> decode(
      @NonNull Class<?> clazz) {
    return (GlideRequest<TranscodeType>) super.decode(clazz);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> encodeFormat(
      @NonNull Bitmap.CompressFormat format) {
    return (GlideRequest<TranscodeType>) super.encodeFormat(format);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> encodeQuality(
      int i) {
    return (GlideRequest<TranscodeType>) super.encodeQuality(i);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> frame(
      long l) {
    // Picks the video frame at this time offset, given in microseconds.
    return (GlideRequest<TranscodeType>) super.frame(l);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> format(
      @NonNull DecodeFormat format) {
    return (GlideRequest<TranscodeType>) super.format(format);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> disallowHardwareConfig(
      ) {
    return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> downsample(
      @NonNull DownsampleStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.downsample(strategy);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> timeout(int i) {
    // Timeout in milliseconds for loads fetched over HTTP.
    return (GlideRequest<TranscodeType>) super.timeout(i);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalCenterCrop(
      ) {
    // An optional transformation is skipped for resources it can't handle, while the required
    // form, like centerCrop below, raises an error for them.
    return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> centerCrop() {
    return (GlideRequest<TranscodeType>) super.centerCrop();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalFitCenter() {
    return (GlideRequest<TranscodeType>) super.optionalFitCenter();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> fitCenter() {
    return (GlideRequest<TranscodeType>) super.fitCenter();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalCenterInside(
      ) {
    return (GlideRequest<TranscodeType>) super.optionalCenterInside();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> centerInside() {
    return (GlideRequest<TranscodeType>) super.centerInside();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalCircleCrop(
      ) {
    return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> circleCrop() {
    return (GlideRequest<TranscodeType>) super.circleCrop();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> transform(
      @NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.transform(transformation);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> transform(
      @NonNull Transformation<Bitmap>... transformations) {
    // Several transformations are combined into one and applied in the given order.
    return (GlideRequest<TranscodeType>) super.transform(transformations);
  }

  @Deprecated
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> transforms(
      @NonNull Transformation<Bitmap>... transformations) {
    // Deprecated alias of transform with several transformations.
    return (GlideRequest<TranscodeType>) super.transforms(transformations);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> optionalTransform(
      @NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
  }

  @NonNull
  @CheckResult
  @Override
  public <Y> GlideRequest<TranscodeType> optionalTransform(
      @NonNull Class<Y> clazz, @NonNull Transformation<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(clazz, transformation);
  }

  @NonNull
  @CheckResult
  @Override
  public <Y> GlideRequest<TranscodeType> transform(
      @NonNull Class<Y> clazz, @NonNull Transformation<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.transform(clazz, transformation);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> dontTransform(
      ) {
    // Removes every transformation set so far and stops into(ImageView) from adding one based on
    // the view's scale type.
    return (GlideRequest<TranscodeType>) super.dontTransform();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> dontAnimate(
      ) {
    return (GlideRequest<TranscodeType>) super.dontAnimate();
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> apply(
      @NonNull BaseRequestOptions<?> requestOptions) {
    // Merges the given options into this builder; only the fields set in requestOptions replace
    // the current values.
    return (GlideRequest<TranscodeType>) super.apply(requestOptions);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> transition(
      @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> listener(
      @Nullable RequestListener<TranscodeType> requestListener) {
    // listener replaces any listeners already added, while addListener below appends to them.
    return (GlideRequest<TranscodeType>) super.listener(requestListener);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> addListener(
      @Nullable RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.addListener(requestListener);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> error(
      @Nullable RequestBuilder<TranscodeType> requestBuilder) {
    // Runs this second request when the main one fails, instead of only showing an error drawable.
    return (GlideRequest<TranscodeType>) super.error(requestBuilder);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> thumbnail(
      @Nullable RequestBuilder<TranscodeType> requestBuilder) {
    return (GlideRequest<TranscodeType>) super.thumbnail(requestBuilder);
  }

  @SafeVarargs
  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  @Override
  public final GlideRequest<TranscodeType> thumbnail(
      @Nullable RequestBuilder<TranscodeType>... requestBuilders) {
    return (GlideRequest<TranscodeType>) super.thumbnail(requestBuilders);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
    // Loads the same model again at this fraction of the target size, between 0 and 1, as a
    // preview.
    return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Object o) {
    // Accepts any model; the overloads below narrow it to common model types.
    return (GlideRequest<TranscodeType>) super.load(o);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
    // A Bitmap or Drawable is already in memory, so these loads default to no disk caching.
    return (GlideRequest<TranscodeType>) super.load(bitmap);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.load(drawable);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable String string) {
    return (GlideRequest<TranscodeType>) super.load(string);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
    return (GlideRequest<TranscodeType>) super.load(uri);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable File file) {
    return (GlideRequest<TranscodeType>) super.load(file);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@DrawableRes @RawRes @Nullable Integer o) {
    // Resource ids get a signature tied to the app's version, so a new build doesn't reuse stale
    // cached copies.
    return (GlideRequest<TranscodeType>) super.load(o);
  }

  @Deprecated
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable URL url) {
    return (GlideRequest<TranscodeType>) super.load(url);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable byte[] bytes) {
    return (GlideRequest<TranscodeType>) super.load(bytes);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> clone() {
    // The copy is a GlideRequest because clone keeps the runtime class, and later option calls on
    // the copy leave this builder unchanged.
    return (GlideRequest<TranscodeType>) super.clone();
  }
}
