package id.positivity.app.feature.pos;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PosViewModel_HiltModules {
  private PosViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds PosViewModel into the ViewModel map, keyed by class name rather than a loaded Class.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PosViewModel.class)
    public abstract ViewModel binds(PosViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Uses the same class key as BindsModule and maps it to true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(PosViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
