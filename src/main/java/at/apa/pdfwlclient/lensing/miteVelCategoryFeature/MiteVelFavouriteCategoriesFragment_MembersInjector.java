/*
 * Field injection helpers for MiteVelFavouriteCategoriesFragment. Each static method assigns one
 * dependency, the repository or the AuthenticateManager, directly to the fragment field of that
 * name.
 */
package at.apa.pdfwlclient.lensing.miteVelCategoryFeature;

import at.apa.pdfwlclient.lensing.miteVel.MiteVelRepository;
import com.velrotor.reader.base.authenticate.AuthenticateManager;

public final class MiteVelFavouriteCategoriesFragment_MembersInjector {
  public static void injectMiteVelRepository(MiteVelFavouriteCategoriesFragment instance, MiteVelRepository miteVelRepository) {
    instance.miteVelRepository = miteVelRepository;
  }

  public static void injectAuthenticateManager(MiteVelFavouriteCategoriesFragment instance, AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }
}
