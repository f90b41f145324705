/*
 * Built by create from an ApiClient provider. BaseApiHandler's constructor reaches injectMembers
 * through the app component's inject call.
 */
package com.quavavia.newhirereporting.network.api;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger injector that writes the static BaseApiHandler.apiClient. Each injection replaces the
 * client for every handler.
 */
public final class BaseApiHandlerMembersInjector implements MembersInjector<BaseApiHandler> {
  private final Provider<ApiClient> provider;

  public BaseApiHandlerMembersInjector(Provider<ApiClient> provider) {
    // This check runs only when the JVM has assertions enabled.
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<BaseApiHandler> create(Provider<ApiClient> provider){
    return new BaseApiHandlerMembersInjector(provider);
  }

  @Override
  public void injectMembers(BaseApiHandler instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The instance is only null-checked and nothing is written on it, so the client lands in the
    // static field no matter which handler triggered injection.
    BaseApiHandler.apiClient = provider.get();
  }
}
