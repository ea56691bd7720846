package app.mitevel;

import android.app.Application;

import at.apa.pdfwlclient.lensing.miteVel.MiteVelRoomDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the live news database built by {@link MiteVelDatabaseProvider}.
 */
public final class MiteVelRoomDatabaseFactory implements Factory<MiteVelRoomDatabase> {

  private final MiteVelDatabaseProvider module;

  private final Provider<Application> applicationProvider;

  public MiteVelRoomDatabaseFactory(MiteVelDatabaseProvider module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public MiteVelRoomDatabase get() {
    // Nothing is cached here. Every get() asks for the Application again and calls the module
    // again.
    return provideDatabase(module, applicationProvider.get());
  }

  public static MiteVelRoomDatabaseFactory create(MiteVelDatabaseProvider module,
      Provider<Application> applicationProvider) {
    return new MiteVelRoomDatabaseFactory(module, applicationProvider);
  }

  /**
   * Static so a caller already holding an Application can build the database without going through
   * a Provider. The module's result passes through Preconditions.checkNotNullFromProvides.
   */
  public static MiteVelRoomDatabase provideDatabase(MiteVelDatabaseProvider module,
      Application context) {
    return Preconditions.checkNotNullFromProvides(module.provideDatabase(context));
  }
}
