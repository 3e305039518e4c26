/*
 * Registers StaffViewModel with Hilt through two map bindings that use the same class key.
 * BindsModule, installed in the ViewModelComponent, maps that key to the view model object.
 * KeyModule, installed in the ActivityRetainedComponent, adds the same key, with a true value, to
 * the key set.
 */
package id.positivity.app.feature.staff;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class StaffViewModel_HiltModules {
  /**
   * The private constructor blocks instances, since the class only groups the two nested modules.
   */
  private StaffViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(StaffViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(StaffViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(StaffViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
