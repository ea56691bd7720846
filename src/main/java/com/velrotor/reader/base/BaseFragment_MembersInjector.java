/*
 * Assigns BaseFragment's view model factory and resources. Both are lateinit, so the view model
 * getters fail until the factory has been set.
 */
package com.velrotor.reader.base;

import com.velrotor.reader.base.di.factory.ViewModelFactory;

public final class BaseFragment_MembersInjector {
  public static void injectViewModelFactory(BaseFragment instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectAppResources(BaseFragment instance, AppResources appResources) {
    instance.appResources = appResources;
  }
}
