package id.positivity.app.feature.printer;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Only holds the nested modules. The private constructor prevents instantiation.
 */
public final class PrinterViewModel_HiltModules {
  private PrinterViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds PrinterViewModel to the ViewModel map under a key derived from its class name.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PrinterViewModel.class)
    public abstract ViewModel binds(PrinterViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Always returns true. Entries differ only by their key.
     */
    @Provides
    @IntoMap
    @LazyClassKey(PrinterViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
