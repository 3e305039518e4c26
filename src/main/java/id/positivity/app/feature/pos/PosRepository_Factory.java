/*
 * Supplies PosRepository objects to Dagger from three providers: the PosApi, the OutboxDao and a
 * kotlinx.serialization Json instance. get() reads each provider in that order and passes the
 * results to newInstance, which calls the constructor, so a new repository is built per call. The
 * create overloads accept Dagger or javax.inject providers, wrapping the latter with
 * Providers.asDaggerProvider.
 */
package id.positivity.app.feature.pos;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

import id.positivity.app.core.network.PosApi;
import id.positivity.app.feature.pos.offline.OutboxDao;

import kotlinx.serialization.json.Json;

public final class PosRepository_Factory implements Factory<PosRepository> {
  private final Provider<PosApi> apiProvider;

  private final Provider<OutboxDao> outboxDaoProvider;

  private final Provider<Json> jsonProvider;

  public PosRepository_Factory(Provider<PosApi> apiProvider, Provider<OutboxDao> outboxDaoProvider,
      Provider<Json> jsonProvider) {
    this.apiProvider = apiProvider;
    this.outboxDaoProvider = outboxDaoProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public PosRepository get() {
    // Argument order follows the PosRepository constructor: api, then outbox DAO, then Json.
    return newInstance(apiProvider.get(), outboxDaoProvider.get(), jsonProvider.get());
  }

  public static PosRepository_Factory create(javax.inject.Provider<PosApi> apiProvider,
      javax.inject.Provider<OutboxDao> outboxDaoProvider, javax.inject.Provider<Json> jsonProvider) {
    return new PosRepository_Factory(Providers.asDaggerProvider(apiProvider), Providers.asDaggerProvider(outboxDaoProvider), Providers.asDaggerProvider(jsonProvider));
  }

  public static PosRepository_Factory create(Provider<PosApi> apiProvider,
      Provider<OutboxDao> outboxDaoProvider, Provider<Json> jsonProvider) {
    return new PosRepository_Factory(apiProvider, outboxDaoProvider, jsonProvider);
  }

  /**
   * Lets a caller build the repository directly from dependencies it already holds.
   */
  public static PosRepository newInstance(PosApi api, OutboxDao outboxDao, Json json) {
    return new PosRepository(api, outboxDao, json);
  }
}
