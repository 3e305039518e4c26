/*
 * Registers RolesViewModel with Hilt's view-model lookup in two parts. BindsModule, installed in
 * the view-model component, puts the view model into a ViewModel map keyed by its class.
 * KeyModule, installed in the activity-retained component, adds the same class key to the key-set
 * map.
 */
package id.positivity.app.feature.roles;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RolesViewModel_HiltModules {
  private RolesViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(
        RolesViewModel.class
    )
    @HiltViewModelMap
    public abstract ViewModel binds(RolesViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value is a constant true; the entry's class key is what names the view model.
     */
    @Provides
    @IntoMap
    @LazyClassKey(
        RolesViewModel.class
    )
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
