/*
 * Registers PrinterViewModel with Hilt in two parts. BindsModule, installed in ViewModelComponent,
 * adds the view model to the ViewModel map under its class key. KeyModule, installed in
 * ActivityRetainedComponent, adds the same class key to the key set, so Hilt knows the view model
 * exists before any ViewModelComponent is built.
 */
package id.positivity.app.feature.printer;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PrinterViewModel_HiltModules {
  private PrinterViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * No body is needed: Dagger fills this map entry from whatever binding supplies
     * PrinterViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PrinterViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(PrinterViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The boolean is only a placeholder value. The key set relies on the class key, so the value
     * is always true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(PrinterViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
