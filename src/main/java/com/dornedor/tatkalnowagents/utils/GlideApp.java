package com.dornedor.tatkalnowagents.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry point of the app's Glide API; use {@code GlideApp.with(context).load(...)} in place of
 * {@link Glide}. Written by hand, without the annotation processor, so it also registers
 * {@link StorageGlideModule}'s components on the Glide instance the first time it is used.
 */
public final class GlideApp {
  private static Glide registeredGlide;

  private GlideApp() {
  }

  /**
   * @see Glide#get(Context)
   */
  @NonNull
  public static synchronized Glide get(@NonNull Context context) {
    Glide glide = Glide.get(context);
    // Registers once per Glide instance. Comparing by identity also covers a rebuilt Glide, and
    // synchronized keeps two threads from appending the loader twice.
    if (glide != registeredGlide) {
      new StorageGlideModule().registerComponents(context.getApplicationContext(), glide, glide.getRegistry());
      registeredGlide = glide;
    }
    return glide;
  }

  /**
   * @see Glide#with(Context)
   */
  @NonNull
  public static GlideRequests with(@NonNull Context context) {
    // get runs first, so the Firebase loader is in place before any request is built.
    return new GlideRequests(get(context), Glide.with(context), context);
  }
}
