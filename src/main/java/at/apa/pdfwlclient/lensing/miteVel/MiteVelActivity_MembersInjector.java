package at.apa.pdfwlclient.lensing.miteVel;

public final class MiteVelActivity_MembersInjector {
  /**
   * Writes the field directly, so repository must stay non-private on MiteVelActivity.
   */
  public static void injectRepository(MiteVelActivity instance, MiteVelRepository repository) {
    instance.repository = repository;
  }
}
