/*
 * Injects a NewHireActivity in two steps: the BaseActivity injector fills the inherited members
 * first, then apiManager is taken from its provider. The static create method and the constructor
 * only store the two collaborators for that later call.
 */
package com.quavavia.newhirereporting.activity;

import dagger.MembersInjector;
import com.quavavia.newhirereporting.base.BaseActivity;
import com.quavavia.newhirereporting.network.api.ApiController;
import javax.inject.Provider;

public final class NewHireActivityMembersInjector implements MembersInjector<NewHireActivity> {
  private final MembersInjector<BaseActivity> baseMembersInjector;
  private final Provider<ApiController> apiManagerProvider;

  public NewHireActivityMembersInjector(
      MembersInjector<BaseActivity> baseMembersInjector,
      Provider<ApiController> apiManagerProvider) {
    // These checks run only when Java assertions are enabled.
    assert baseMembersInjector != null;
    this.baseMembersInjector = baseMembersInjector;
    assert apiManagerProvider != null;
    this.apiManagerProvider = apiManagerProvider;
  }

  public static MembersInjector<NewHireActivity> create(
      MembersInjector<BaseActivity> baseMembersInjector,
      Provider<ApiController> apiManagerProvider) {
    return new NewHireActivityMembersInjector(baseMembersInjector, apiManagerProvider);
  }

  @Override
  public void injectMembers(NewHireActivity instance) {
    // A null activity is rejected before either step, so neither collaborator is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseMembersInjector.injectMembers(instance);
    instance.apiManager = apiManagerProvider.get();
  }
}
