/*
 * Dagger members injector that sets ApiClient.apiService from a provider when ApiClient's
 * constructor calls the app component's inject.
 */
package com.quavavia.newhirereporting.network.api;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ApiClientMembersInjector implements MembersInjector<ApiClient> {
  private final Provider<ApiService> provider;

  public ApiClientMembersInjector(Provider<ApiService> provider) {
    // This check runs only when the JVM has assertions enabled.
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<ApiClient> create(Provider<ApiService> provider) {
      return new ApiClientMembersInjector(provider);
  }

  @Override
  public void injectMembers(ApiClient instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A null instance is rejected above with NullPointerException. Otherwise provider.get() is
    // called once per injected client.
    instance.apiService = provider.get();
  }
}
