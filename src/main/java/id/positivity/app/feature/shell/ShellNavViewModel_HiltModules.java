package id.positivity.app.feature.shell;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ShellNavViewModel_HiltModules {
  private ShellNavViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds ShellNavViewModel to the ViewModel map under a lazy class key, which is the class name
     * held as a string.
     */
    @Binds
    @IntoMap
    @LazyClassKey(
        ShellNavViewModel.class
    )
    public abstract ViewModel binds(ShellNavViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Records ShellNavViewModel as a key in the boolean map. The value is always true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(
        ShellNavViewModel.class
    )
    public static boolean provide() {
      return true;
    }
  }
}
