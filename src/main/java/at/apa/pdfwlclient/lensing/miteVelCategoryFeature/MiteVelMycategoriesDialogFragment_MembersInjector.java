/*
 * Assigns the given ViewModelFactory directly to the viewModelFactory field of the dialog
 * fragment.
 */
package at.apa.pdfwlclient.lensing.miteVelCategoryFeature;

import com.velrotor.reader.base.di.factory.ViewModelFactory;

public final class MiteVelMycategoriesDialogFragment_MembersInjector {
  public static void injectViewModelFactory(MiteVelMycategoriesDialogFragment instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
