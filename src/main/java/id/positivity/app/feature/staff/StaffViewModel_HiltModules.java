package id.positivity.app.feature.staff;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class StaffViewModel_HiltModules {
  private StaffViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds StaffViewModel to the ViewModel map under a class key that is resolved by name.
     */
    @Binds
    @IntoMap
    @LazyClassKey(StaffViewModel.class)
    public abstract ViewModel binds(StaffViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Marks StaffViewModel's key as present; the value is always true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(StaffViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
