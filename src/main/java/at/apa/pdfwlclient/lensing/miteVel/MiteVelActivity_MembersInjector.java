package at.apa.pdfwlclient.lensing.miteVel;

public final class MiteVelActivity_MembersInjector {
  /**
   * Writes the field directly, so miteVelRepository must stay non-private on MiteVelActivity.
   */
  public static void injectMiteVelRepository(MiteVelActivity instance, MiteVelRepository miteVelRepository) {
    instance.miteVelRepository = miteVelRepository;
  }
}
