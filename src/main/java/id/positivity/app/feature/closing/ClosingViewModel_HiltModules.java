package id.positivity.app.feature.closing;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Registers ClosingViewModel in two maps keyed by its class, which is resolved by name.
 */
public final class ClosingViewModel_HiltModules {
  private ClosingViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts ClosingViewModel in the ViewModel map under its class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ClosingViewModel.class)
    public abstract ViewModel binds(ClosingViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value true only records that ClosingViewModel has an entry.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ClosingViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
