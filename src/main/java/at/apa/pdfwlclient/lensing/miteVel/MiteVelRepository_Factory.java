/*
 * Supplies MiteVelRepository objects through Dagger's Factory interface. get takes a
 * MiteVelRoomDatabase from databaseProvider and passes it to newInstance, which calls the
 * constructor, so every get call builds a new repository.
 */
package at.apa.pdfwlclient.lensing.miteVel;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MiteVelRepository_Factory implements Factory<MiteVelRepository> {
  private final Provider<MiteVelRoomDatabase> databaseProvider;

  public MiteVelRepository_Factory(Provider<MiteVelRoomDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public MiteVelRepository get() {
    // Whether repositories share one database instance depends on the scope of databaseProvider.
    return newInstance(databaseProvider.get());
  }

  public static MiteVelRepository_Factory create(
      Provider<MiteVelRoomDatabase> databaseProvider) {
    return new MiteVelRepository_Factory(databaseProvider);
  }

  public static MiteVelRepository newInstance(MiteVelRoomDatabase database) {
    return new MiteVelRepository(database);
  }
}
