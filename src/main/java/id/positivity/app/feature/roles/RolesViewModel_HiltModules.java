package id.positivity.app.feature.roles;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RolesViewModel_HiltModules {
  private RolesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds RolesViewModel to the ViewModel map under a lazy class key, which is the class name
     * held as a string.
     */
    @Binds
    @IntoMap
    @LazyClassKey(
        RolesViewModel.class
    )
    public abstract ViewModel binds(RolesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Records RolesViewModel as a key in the boolean map. The value is always true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(
        RolesViewModel.class
    )
    public static boolean provide() {
      return true;
    }
  }
}
