/*
 * Field injection helpers. Each static method writes one dependency, a MiteVelRepository or an
 * AuthenticateManager, straight into the matching field of a MiteVelCategoryFragment and
 * overwrites any earlier value.
 */
package at.apa.pdfwlclient.lensing.miteVelCategoryFeature;

import at.apa.pdfwlclient.lensing.miteVel.MiteVelRepository;
import com.velrotor.reader.base.authenticate.AuthenticateManager;

public final class MiteVelCategoryFragment_MembersInjector {
  public static void injectMiteVelRepository(MiteVelCategoryFragment instance, MiteVelRepository miteVelRepository) {
    instance.miteVelRepository = miteVelRepository;
  }

  public static void injectAuthenticateManager(MiteVelCategoryFragment instance, AuthenticateManager authenticateManager) {
    instance.authenticateManager = authenticateManager;
  }
}
