/*
 * Builds and holds the library's object graph from one LibModule. It links providers for Android
 * system services, a cache, HTTP and Retrofit plumbing, per-model router services and data
 * sources, a router factory, a repository, and the use cases injected into a Router. Callers go
 * through Builder, which requires a LibModule, and the private constructor runs initialize once to
 * assign every provider and injector field in dependency order. Providers wrapped in DoubleCheck
 * hand out one cached instance per component, so RouterCache, UtilNetworkManager and
 * IRouterRepository are each shared by everything wired to them. The accessors and inject(Router)
 * only call get() or injectMembers on fields set during initialize.
 */
package com.orange.liveboxlib.di.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.google.gson.Gson;
import com.orange.liveboxlib.Router;
import com.orange.liveboxlib.Router_MembersInjector;
import com.orange.liveboxlib.data.router.api.communication.FiberCapabilitiesManager_Factory;
import com.orange.liveboxlib.data.router.api.communication.gui.HttpCommunication;
import com.orange.liveboxlib.data.router.api.service.Livebox20Service;
import com.orange.liveboxlib.data.router.api.service.Livebox20Service_Factory;
import com.orange.liveboxlib.data.router.api.service.Livebox20Service_MembersInjector;
import com.orange.liveboxlib.data.router.api.service.Livebox96Service;
import com.orange.liveboxlib.data.router.api.service.Livebox96Service_Factory;
import com.orange.liveboxlib.data.router.api.service.Livebox96Service_MembersInjector;
import com.orange.liveboxlib.data.router.api.service.LiveboxApiService;
import com.orange.liveboxlib.data.router.api.service.LiveboxApiService_Factory;
import com.orange.liveboxlib.data.router.api.service.LiveboxApiService_MembersInjector;
import com.orange.liveboxlib.data.router.api.service.PublicIpService;
import com.orange.liveboxlib.data.router.api.service.PublicIpService_Factory;
import com.orange.liveboxlib.data.router.api.service.PublicIpService_MembersInjector;
import com.orange.liveboxlib.data.router.cache.RouterCache;
import com.orange.liveboxlib.data.router.repository.RouterRepository;
import com.orange.liveboxlib.data.router.repository.RouterRepository_Factory;
import com.orange.liveboxlib.data.router.repository.RouterRepository_MembersInjector;
import com.orange.liveboxlib.data.router.repository.datasource.Livebox20DataSource;
import com.orange.liveboxlib.data.router.repository.datasource.Livebox20DataSource_Factory;
import com.orange.liveboxlib.data.router.repository.datasource.Livebox20DataSource_MembersInjector;
import com.orange.liveboxlib.data.router.repository.datasource.Livebox96DataSource;
import com.orange.liveboxlib.data.router.repository.datasource.Livebox96DataSource_Factory;
import com.orange.liveboxlib.data.router.repository.datasource.Livebox96DataSource_MembersInjector;
import com.orange.liveboxlib.data.router.repository.datasource.LiveboxApiDataSource;
import com.orange.liveboxlib.data.router.repository.datasource.LiveboxApiDataSource_Factory;
import com.orange.liveboxlib.data.router.repository.datasource.LiveboxApiDataSource_MembersInjector;
import com.orange.liveboxlib.data.router.repository.datasource.NotConnectedDataSource_Factory;
import com.orange.liveboxlib.data.router.repository.datasource.RouterFactory;
import com.orange.liveboxlib.data.router.repository.datasource.RouterFactory_Factory;
import com.orange.liveboxlib.data.router.repository.datasource.RouterFactory_MembersInjector;
import com.orange.liveboxlib.data.router.repository.datasource.UnknownDataSource_Factory;
import com.orange.liveboxlib.data.util.network.UtilNetworkManager;
import com.orange.liveboxlib.data.util.network.WifiConnect;
import com.orange.liveboxlib.data.util.network.WifiConnect_Factory;
import com.orange.liveboxlib.data.util.network.WifiConnect_MembersInjector;
import com.orange.liveboxlib.di.modules.LibModule;
import com.orange.liveboxlib.di.modules.LibModule_ProvideConnectivityManagerFactory;
import com.orange.liveboxlib.di.modules.LibModule_ProvideContextFactory;
import com.orange.liveboxlib.di.modules.LibModule_ProvideGsonFactory;
import com.orange.liveboxlib.di.modules.LibModule_ProvideHttpComunicationFactory;
import com.orange.liveboxlib.di.modules.LibModule_ProvideRetrofitFactory;
import com.orange.liveboxlib.di.modules.LibModule_ProvideRouterCacheFactory;
import com.orange.liveboxlib.di.modules.LibModule_ProvideRouterRepositoryFactory;
import com.orange.liveboxlib.di.modules.LibModule_ProvideSharedPreferencesFactory;
import com.orange.liveboxlib.di.modules.LibModule_ProvideUtilNetworkManagerFactory;
import com.orange.liveboxlib.di.modules.LibModule_ProvideWifiManagerFactory;
import com.orange.liveboxlib.domain.router.repository.IRouterRepository;
import com.orange.liveboxlib.domain.router.usecase.devices.BlockDeviceCase;
import com.orange.liveboxlib.domain.router.usecase.devices.BlockDeviceCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.devices.BlockDeviceCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.devices.GetConnectedDevicesCase;
import com.orange.liveboxlib.domain.router.usecase.devices.GetConnectedDevicesCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.devices.GetConnectedDevicesCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.devices.GetHistoricalDevicesCase;
import com.orange.liveboxlib.domain.router.usecase.devices.GetHistoricalDevicesCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.devices.GetHistoricalDevicesCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.devices.UnblockDeviceCase;
import com.orange.liveboxlib.domain.router.usecase.devices.UnblockDeviceCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.devices.UnblockDeviceCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.general.GetConnectedAccessPointCase;
import com.orange.liveboxlib.domain.router.usecase.general.GetConnectedAccessPointCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.general.GetConnectedAccessPointCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.general.GetGeneralInfoCase;
import com.orange.liveboxlib.domain.router.usecase.general.GetGeneralInfoCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.general.GetGeneralInfoCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.general.GetRouterConnectivityCase;
import com.orange.liveboxlib.domain.router.usecase.general.GetRouterConnectivityCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.general.GetRouterConnectivityCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.general.GetRouterIdentityCase;
import com.orange.liveboxlib.domain.router.usecase.general.GetRouterIdentityCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.general.GetRouterIdentityCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.general.GetWanCase;
import com.orange.liveboxlib.domain.router.usecase.general.GetWanCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.general.GetWanCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.general.LoginCase;
import com.orange.liveboxlib.domain.router.usecase.general.LoginCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.general.LoginCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.general.RebootCase;
import com.orange.liveboxlib.domain.router.usecase.general.RebootCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.general.RebootCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.notification.GetNotificationConfigCase;
import com.orange.liveboxlib.domain.router.usecase.notification.GetNotificationConfigCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.notification.GetNotificationConfigCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.notification.SetNotificationEmailCase;
import com.orange.liveboxlib.domain.router.usecase.notification.SetNotificationEmailCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.notification.SetNotificationEmailCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.notification.SetNotificationFlagsCase;
import com.orange.liveboxlib.domain.router.usecase.notification.SetNotificationFlagsCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.notification.SetNotificationFlagsCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.phone.GetPhonesCase;
import com.orange.liveboxlib.domain.router.usecase.phone.GetPhonesCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.phone.GetPhonesCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.phone.PhoneTestCase;
import com.orange.liveboxlib.domain.router.usecase.phone.PhoneTestCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.phone.PhoneTestCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.usb.EjectUsbCase;
import com.orange.liveboxlib.domain.router.usecase.usb.EjectUsbCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.usb.EjectUsbCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.usb.GetUsbDevicesCase;
import com.orange.liveboxlib.domain.router.usecase.usb.GetUsbDevicesCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.usb.GetUsbDevicesCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.usb.GetUsbPortsCase;
import com.orange.liveboxlib.domain.router.usecase.usb.GetUsbPortsCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.usb.GetUsbPortsCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.wifi.EditAccessPointCredentialsCase;
import com.orange.liveboxlib.domain.router.usecase.wifi.EditAccessPointCredentialsCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.wifi.EditAccessPointCredentialsCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.wifi.GetWifiAccessPointCase;
import com.orange.liveboxlib.domain.router.usecase.wifi.GetWifiAccessPointCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.wifi.GetWifiAccessPointCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.wifi.GetWifiCase;
import com.orange.liveboxlib.domain.router.usecase.wifi.GetWifiCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.wifi.GetWifiCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.wifi.GetWifiInterfaceCase;
import com.orange.liveboxlib.domain.router.usecase.wifi.GetWifiInterfaceCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.wifi.GetWifiInterfaceCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.wifi.TurnGuestWifiOffCase;
import com.orange.liveboxlib.domain.router.usecase.wifi.TurnGuestWifiOffCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.wifi.TurnGuestWifiOffCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.wifi.TurnGuestWifiOnCase;
import com.orange.liveboxlib.domain.router.usecase.wifi.TurnGuestWifiOnCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.wifi.TurnGuestWifiOnCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.wifi.TurnWifiOffCase;
import com.orange.liveboxlib.domain.router.usecase.wifi.TurnWifiOffCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.wifi.TurnWifiOffCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.AddWifiScheduleRuleCase;
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.AddWifiScheduleRuleCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.AddWifiScheduleRuleCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.DeleteWifiScheduleRuleCase;
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.DeleteWifiScheduleRuleCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.DeleteWifiScheduleRuleCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.EditWifiScheduleRuleCase;
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.EditWifiScheduleRuleCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.EditWifiScheduleRuleCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.GetWifiScheduleActivationRule;
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.GetWifiScheduleActivationRule_Factory;
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.GetWifiScheduleActivationRule_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.GetWifiScheduleRulesCase;
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.GetWifiScheduleRulesCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.GetWifiScheduleRulesCase_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.SetWifiScheduleActivationRule;
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.SetWifiScheduleActivationRule_Factory;
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.SetWifiScheduleActivationRule_MembersInjector;
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.SetWifiScheduleCase;
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.SetWifiScheduleCase_Factory;
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.SetWifiScheduleCase_MembersInjector;
import com.orange.liveboxlib.util.UserPreferences;
import com.orange.liveboxlib.util.UserPreferences_Factory;
import com.orange.liveboxlib.util.UserPreferences_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Implements LibComponent. All state lives in the provider and injector fields below. Each field
 * is written only in initialize, which only the constructor calls, so after construction the
 * fields never change.
 */
public final class DaggerLibComponent implements LibComponent {
  /**
   * Cached provider for the module's Context. The WifiManager and ConnectivityManager providers
   * read it, and context() returns it, so all three see the same Context once it is first fetched.
   */
  private Provider<Context> provideContextProvider;

  /**
   * Cached WifiManager. This one provider is handed to both UtilNetworkManager and WifiConnect.
   */
  private Provider<WifiManager> provideWifiManagerProvider;

  /**
   * Cached ConnectivityManager. Within this graph only UtilNetworkManager receives it.
   */
  private Provider<ConnectivityManager> provideConnectivityManagerProvider;

  /**
   * Cached UtilNetworkManager. It is the most widely shared object here, reaching
   * LiveboxApiService, HttpCommunication, RouterFactory, WifiConnect and RouterRepository.
   */
  private Provider<UtilNetworkManager> provideUtilNetworkManagerProvider;

  /**
   * Single cached RouterCache. LiveboxApiService, Livebox96Service, Livebox20Service and
   * RouterRepository are all given this provider, so all four hold the same cache instance.
   */
  private Provider<RouterCache> provideRouterCacheProvider;

  /**
   * Each MembersInjector field fills a type's injected fields and is paired with the Provider
   * field after it. That provider's factory is created from the injector alone.
   */
  private MembersInjector<LiveboxApiService> liveboxApiServiceMembersInjector;

  /**
   * Not wrapped in DoubleCheck, so this component stores no LiveboxApiService. Each get() goes
   * back to LiveboxApiService_Factory.
   */
  private Provider<LiveboxApiService> liveboxApiServiceProvider;

  private Provider<Gson> provideGsonProvider;

  /**
   * Holds a Retrofit.Builder rather than a finished Retrofit. It is cached per component and built
   * on the shared Gson, and PublicIpService is its only consumer here.
   */
  private Provider<Retrofit.Builder> provideRetrofitProvider;

  /**
   * PublicIpService's injector takes only the Retrofit builder provider.
   */
  private MembersInjector<PublicIpService> publicIpServiceMembersInjector;

  /**
   * Uncached PublicIpService provider. The three model data sources all receive this same
   * provider.
   */
  private Provider<PublicIpService> publicIpServiceProvider;

  private MembersInjector<LiveboxApiDataSource> liveboxApiDataSourceMembersInjector;

  /**
   * Uncached LiveboxApiDataSource provider. RouterFactory receives the provider, not an instance.
   */
  private Provider<LiveboxApiDataSource> liveboxApiDataSourceProvider;

  /**
   * Cached HttpCommunication built over UtilNetworkManager. Livebox96Service and Livebox20Service
   * both receive this provider.
   */
  private Provider<HttpCommunication> provideHttpComunicationProvider;

  /**
   * Cached SharedPreferences from the module. In this graph it is read only through
   * UserPreferences.
   */
  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  private MembersInjector<UserPreferences> userPreferencesMembersInjector;

  /**
   * UserPreferences is not cached here; only the SharedPreferences behind it is. Within this graph
   * only Livebox96Service is given it.
   */
  private Provider<UserPreferences> userPreferencesProvider;

  private MembersInjector<Livebox96Service> livebox96ServiceMembersInjector;

  private Provider<Livebox96Service> livebox96ServiceProvider;

  private MembersInjector<Livebox96DataSource> livebox96DataSourceMembersInjector;

  private Provider<Livebox96DataSource> livebox96DataSourceProvider;

  private MembersInjector<Livebox20Service> livebox20ServiceMembersInjector;

  private Provider<Livebox20Service> livebox20ServiceProvider;

  private MembersInjector<Livebox20DataSource> livebox20DataSourceMembersInjector;

  private Provider<Livebox20DataSource> livebox20DataSourceProvider;

  private MembersInjector<RouterFactory> routerFactoryMembersInjector;

  /**
   * RouterFactory provider, uncached. Both routerFactory() and the RouterRepository injector go
   * through it.
   */
  private Provider<RouterFactory> routerFactoryProvider;

  private MembersInjector<WifiConnect> wifiConnectMembersInjector;

  /**
   * Uncached WifiConnect provider. Only the RouterRepository injector uses it.
   */
  private Provider<WifiConnect> wifiConnectProvider;

  private MembersInjector<RouterRepository> routerRepositoryMembersInjector;

  /**
   * Uncached provider of the concrete RouterRepository. It feeds the cached
   * provideRouterRepositoryProvider and also backs routerRepository().
   */
  private Provider<RouterRepository> routerRepositoryProvider;

  /**
   * Cached IRouterRepository produced by the module from routerRepositoryProvider. Every use case
   * below is wired to this one provider, so once it is first fetched they all share one repository
   * instance.
   */
  private Provider<IRouterRepository> provideRouterRepositoryProvider;

  /**
   * From here the fields come in injector/provider pairs, one pair per use case. Each injector
   * depends only on provideRouterRepositoryProvider.
   */
  private MembersInjector<GetRouterIdentityCase> getRouterIdentityCaseMembersInjector;

  private Provider<GetRouterIdentityCase> getRouterIdentityCaseProvider;

  private MembersInjector<LoginCase> loginCaseMembersInjector;

  private Provider<LoginCase> loginCaseProvider;

  private MembersInjector<RebootCase> rebootCaseMembersInjector;

  private Provider<RebootCase> rebootCaseProvider;

  private MembersInjector<GetGeneralInfoCase> getGeneralInfoCaseMembersInjector;

  private Provider<GetGeneralInfoCase> getGeneralInfoCaseProvider;

  private MembersInjector<GetWanCase> getWanCaseMembersInjector;

  private Provider<GetWanCase> getWanCaseProvider;

  private MembersInjector<GetPhonesCase> getPhonesCaseMembersInjector;

  private Provider<GetPhonesCase> getPhonesCaseProvider;

  private MembersInjector<GetWifiCase> getWifiCaseMembersInjector;

  private Provider<GetWifiCase> getWifiCaseProvider;

  private MembersInjector<GetWifiInterfaceCase> getWifiInterfaceCaseMembersInjector;

  private Provider<GetWifiInterfaceCase> getWifiInterfaceCaseProvider;

  private MembersInjector<GetWifiAccessPointCase> getWifiAccessPointCaseMembersInjector;

  private Provider<GetWifiAccessPointCase> getWifiAccessPointCaseProvider;

  private MembersInjector<GetRouterConnectivityCase> getRouterConnectivityCaseMembersInjector;

  private Provider<GetRouterConnectivityCase> getRouterConnectivityCaseProvider;

  private MembersInjector<EditAccessPointCredentialsCase>
      editAccessPointCredentialsCaseMembersInjector;

  private Provider<EditAccessPointCredentialsCase> editAccessPointCredentialsCaseProvider;

  private MembersInjector<PhoneTestCase> phoneTestCaseMembersInjector;

  private Provider<PhoneTestCase> phoneTestCaseProvider;

  private MembersInjector<GetConnectedAccessPointCase> getConnectedAccessPointCaseMembersInjector;

  private Provider<GetConnectedAccessPointCase> getConnectedAccessPointCaseProvider;

  private MembersInjector<TurnWifiOffCase> turnWifiOffCaseMembersInjector;

  private Provider<TurnWifiOffCase> turnWifiOffCaseProvider;

  private MembersInjector<GetNotificationConfigCase> getNotificationConfigCaseMembersInjector;

  private Provider<GetNotificationConfigCase> getNotificationConfigCaseProvider;

  private MembersInjector<SetNotificationFlagsCase> setNotificationFlagsCaseMembersInjector;

  private Provider<SetNotificationFlagsCase> setNotificationFlagsCaseProvider;

  private MembersInjector<SetNotificationEmailCase> setNotificationEmailCaseMembersInjector;

  private Provider<SetNotificationEmailCase> setNotificationEmailCaseProvider;

  private MembersInjector<TurnGuestWifiOnCase> turnGuestWifiOnCaseMembersInjector;

  private Provider<TurnGuestWifiOnCase> turnGuestWifiOnCaseProvider;

  private MembersInjector<TurnGuestWifiOffCase> turnGuestWifiOffCaseMembersInjector;

  private Provider<TurnGuestWifiOffCase> turnGuestWifiOffCaseProvider;

  private MembersInjector<GetConnectedDevicesCase> getConnectedDevicesCaseMembersInjector;

  private Provider<GetConnectedDevicesCase> getConnectedDevicesCaseProvider;

  private MembersInjector<GetHistoricalDevicesCase> getHistoricalDevicesCaseMembersInjector;

  private Provider<GetHistoricalDevicesCase> getHistoricalDevicesCaseProvider;

  private MembersInjector<BlockDeviceCase> blockDeviceCaseMembersInjector;

  private Provider<BlockDeviceCase> blockDeviceCaseProvider;

  private MembersInjector<UnblockDeviceCase> unblockDeviceCaseMembersInjector;

  private Provider<UnblockDeviceCase> unblockDeviceCaseProvider;

  private MembersInjector<GetUsbPortsCase> getUsbPortsCaseMembersInjector;

  private Provider<GetUsbPortsCase> getUsbPortsCaseProvider;

  private MembersInjector<GetUsbDevicesCase> getUsbDevicesCaseMembersInjector;

  private Provider<GetUsbDevicesCase> getUsbDevicesCaseProvider;

  private MembersInjector<EjectUsbCase> ejectUsbCaseMembersInjector;

  private Provider<EjectUsbCase> ejectUsbCaseProvider;

  private MembersInjector<GetWifiScheduleRulesCase> getWifiScheduleRulesCaseMembersInjector;

  private Provider<GetWifiScheduleRulesCase> getWifiScheduleRulesCaseProvider;

  private MembersInjector<SetWifiScheduleCase> setWifiScheduleCaseMembersInjector;

  private Provider<SetWifiScheduleCase> setWifiScheduleCaseProvider;

  private MembersInjector<GetWifiScheduleActivationRule>
      getWifiScheduleActivationRuleMembersInjector;

  private Provider<GetWifiScheduleActivationRule> getWifiScheduleActivationRuleProvider;

  private MembersInjector<SetWifiScheduleActivationRule>
      setWifiScheduleActivationRuleMembersInjector;

  private Provider<SetWifiScheduleActivationRule> setWifiScheduleActivationRuleProvider;

  private MembersInjector<AddWifiScheduleRuleCase> addWifiScheduleRuleCaseMembersInjector;

  private Provider<AddWifiScheduleRuleCase> addWifiScheduleRuleCaseProvider;

  private MembersInjector<EditWifiScheduleRuleCase> editWifiScheduleRuleCaseMembersInjector;

  private Provider<EditWifiScheduleRuleCase> editWifiScheduleRuleCaseProvider;

  private MembersInjector<DeleteWifiScheduleRuleCase> deleteWifiScheduleRuleCaseMembersInjector;

  private Provider<DeleteWifiScheduleRuleCase> deleteWifiScheduleRuleCaseProvider;

  /**
   * Injector for Router, the only type this component fills through inject. It is given
   * thirty-three use case providers, none of them cached here.
   */
  private MembersInjector<Router> routerMembersInjector;

  /**
   * Private, so a component can be made only through Builder.build, which has already checked that
   * libModule is set. The assert runs only when assertions are enabled; otherwise a null builder
   * fails at the first builder.libModule read in initialize with a NullPointerException.
   */
  private DaggerLibComponent(Builder builder) {
    assert builder != null;
    // Running initialize inside the constructor means no accessor can ever see an unassigned
    // provider field.
    initialize(builder);
  }

  /**
   * Entry point for callers. The returned Builder has no module set, so build() on it throws until
   * libModule(...) is called.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Wires every provider and injector in dependency order. Each create call receives the current
   * value of the fields it names, so a field must be assigned before any line that passes it on.
   * For example, moving the Context line below the WifiManager line would hand null to the
   * WifiManager factory. No line here calls get(), so nothing is requested from any provider until
   * an accessor or inject runs.
   */
  private void initialize(final Builder builder) {

    // Context needs only the module. DoubleCheck calls the module factory on the first get() and
    // returns that same result on every later get() from this component.
    this.provideContextProvider = DoubleCheck.provider(LibModule_ProvideContextFactory.create(builder.libModule));

    // WifiManager is derived from the cached Context, so provideContextProvider must already be
    // set.
    this.provideWifiManagerProvider =
        DoubleCheck.provider(
            LibModule_ProvideWifiManagerFactory.create(
                builder.libModule, provideContextProvider));

    // ConnectivityManager also comes from the cached Context and must likewise follow the Context
    // line.
    this.provideConnectivityManagerProvider =
        DoubleCheck.provider(
            LibModule_ProvideConnectivityManagerFactory.create(
                builder.libModule, provideContextProvider));

    // UtilNetworkManager combines the WifiManager and ConnectivityManager providers, so both lines
    // above must run first. Caching it makes every consumer share one instance.
    this.provideUtilNetworkManagerProvider =
        DoubleCheck.provider(
            LibModule_ProvideUtilNetworkManagerFactory.create(
                builder.libModule,
                provideWifiManagerProvider,
                provideConnectivityManagerProvider));

    // RouterCache depends only on the module. Caching it is what makes the services and the
    // repository share one cache.
    this.provideRouterCacheProvider =
        DoubleCheck.provider(LibModule_ProvideRouterCacheFactory.create(builder.libModule));

    // FiberCapabilitiesManager_Factory.create() is passed inline, is not kept in a field and is
    // not cached. Nothing else in this graph asks for it.
    this.liveboxApiServiceMembersInjector =
        LiveboxApiService_MembersInjector.create(
            FiberCapabilitiesManager_Factory.create(),
            provideUtilNetworkManagerProvider,
            provideRouterCacheProvider);

    // LiveboxApiService is built from its injector only. That injector carries the fiber
    // capabilities factory, UtilNetworkManager and RouterCache.
    this.liveboxApiServiceProvider = LiveboxApiService_Factory.create(liveboxApiServiceMembersInjector);

    // Gson is cached, so the Retrofit builder is always built on one shared instance.
    this.provideGsonProvider = DoubleCheck.provider(LibModule_ProvideGsonFactory.create(builder.libModule));

    // Retrofit.Builder depends on Gson, which is why it follows the Gson line.
    this.provideRetrofitProvider =
        DoubleCheck.provider(LibModule_ProvideRetrofitFactory.create(builder.libModule, provideGsonProvider));

    this.publicIpServiceMembersInjector =
        PublicIpService_MembersInjector.create(provideRetrofitProvider);

    // Created before any data source, because the data source injectors below all receive this
    // provider.
    this.publicIpServiceProvider = PublicIpService_Factory.create(publicIpServiceMembersInjector);

    // LiveboxApiDataSource pairs the API service with the shared PublicIpService provider. The 96
    // and 20 data sources below repeat this shape.
    this.liveboxApiDataSourceMembersInjector =
        LiveboxApiDataSource_MembersInjector.create(liveboxApiServiceProvider, publicIpServiceProvider);

    // Uncached. RouterFactory is handed this provider rather than a built data source.
    this.liveboxApiDataSourceProvider = LiveboxApiDataSource_Factory.create(liveboxApiDataSourceMembersInjector);

    // HttpCommunication depends on UtilNetworkManager and is cached, so both box-specific services
    // below talk through one instance.
    this.provideHttpComunicationProvider =
        DoubleCheck.provider(
            LibModule_ProvideHttpComunicationFactory.create(
                builder.libModule, provideUtilNetworkManagerProvider));

    // SharedPreferences comes from the module alone and is cached, so all UserPreferences objects
    // read the same preferences.
    this.provideSharedPreferencesProvider =
        DoubleCheck.provider(
            LibModule_ProvideSharedPreferencesFactory.create(builder.libModule));

    this.userPreferencesMembersInjector =
        UserPreferences_MembersInjector.create(provideSharedPreferencesProvider);
    
    // UserPreferences must be assigned before the Livebox96Service injector, which is its only
    // consumer here.
    this.userPreferencesProvider = UserPreferences_Factory.create(userPreferencesMembersInjector);

    // Livebox96Service is the only service given UserPreferences in addition to HttpCommunication
    // and RouterCache. All three providers must be assigned before this line.
    this.livebox96ServiceMembersInjector =
        Livebox96Service_MembersInjector.create(
            provideHttpComunicationProvider, provideRouterCacheProvider, userPreferencesProvider);

    this.livebox96ServiceProvider = Livebox96Service_Factory.create(livebox96ServiceMembersInjector);

    // Livebox96DataSource pairs the 96 service provider with the shared PublicIpService provider,
    // so it must follow both.
    this.livebox96DataSourceMembersInjector =
        Livebox96DataSource_MembersInjector.create(
            livebox96ServiceProvider, publicIpServiceProvider);

    this.livebox96DataSourceProvider = Livebox96DataSource_Factory.create(livebox96DataSourceMembersInjector);

    // Livebox20Service gets HttpCommunication and RouterCache but, unlike Livebox96Service, no
    // UserPreferences.
    this.livebox20ServiceMembersInjector =
        Livebox20Service_MembersInjector.create(
            provideHttpComunicationProvider, provideRouterCacheProvider);

    this.livebox20ServiceProvider = Livebox20Service_Factory.create(livebox20ServiceMembersInjector);

    // Livebox20DataSource mirrors the 96 data source: its own service plus the shared
    // PublicIpService.
    this.livebox20DataSourceMembersInjector =
        Livebox20DataSource_MembersInjector.create(
            livebox20ServiceProvider, publicIpServiceProvider);

    this.livebox20DataSourceProvider = Livebox20DataSource_Factory.create(livebox20DataSourceMembersInjector);

    // RouterFactory receives UtilNetworkManager, the three model data source providers, and
    // dependency-free factories for UnknownDataSource and NotConnectedDataSource created inline.
    // The call must come after all three data source fields are set.
    this.routerFactoryMembersInjector =
        RouterFactory_MembersInjector.create(
            provideUtilNetworkManagerProvider,
            liveboxApiDataSourceProvider,
            livebox96DataSourceProvider,
            livebox20DataSourceProvider,
            UnknownDataSource_Factory.create(),
            NotConnectedDataSource_Factory.create());

    // Uncached. routerFactory() and RouterRepository each obtain their RouterFactory through this
    // factory rather than a stored object.
    this.routerFactoryProvider = RouterFactory_Factory.create(routerFactoryMembersInjector);

    // WifiConnect shares the WifiManager already used inside UtilNetworkManager, along with
    // UtilNetworkManager itself.
    this.wifiConnectMembersInjector =
        WifiConnect_MembersInjector.create(
            provideWifiManagerProvider, provideUtilNetworkManagerProvider);

    this.wifiConnectProvider = WifiConnect_Factory.create(wifiConnectMembersInjector);

    // RouterRepository gathers the router factory, the shared RouterCache, UtilNetworkManager and
    // WifiConnect. It ends the data-side chain, so every provider it lists must already be
    // assigned.
    this.routerRepositoryMembersInjector =
        RouterRepository_MembersInjector.create(
            routerFactoryProvider,
            provideRouterCacheProvider,
            provideUtilNetworkManagerProvider,
            wifiConnectProvider);

    this.routerRepositoryProvider = RouterRepository_Factory.create(routerRepositoryMembersInjector);

    // The module turns the concrete repository provider into a cached IRouterRepository. Use cases
    // depend on this interface provider, while routerRepository() exposes the concrete type
    // through the uncached one.
    this.provideRouterRepositoryProvider =
        DoubleCheck.provider(
            LibModule_ProvideRouterRepositoryFactory.create(
                builder.libModule, routerRepositoryProvider));

    // Every use case from here on follows the same two steps: an injector built from
    // provideRouterRepositoryProvider, then an uncached factory built from that injector. Adding a
    // use case means adding both fields, both lines here, and its provider in
    // Router_MembersInjector.create's parameter order.
    this.getRouterIdentityCaseMembersInjector =
        GetRouterIdentityCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.getRouterIdentityCaseProvider = GetRouterIdentityCase_Factory.create(getRouterIdentityCaseMembersInjector);

    // LoginCase and RebootCase use the same cached repository as the read cases, so a login and
    // later calls go through one IRouterRepository instance.
    this.loginCaseMembersInjector = LoginCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.loginCaseProvider = LoginCase_Factory.create(loginCaseMembersInjector);

    this.rebootCaseMembersInjector = RebootCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.rebootCaseProvider = RebootCase_Factory.create(rebootCaseMembersInjector);

    this.getGeneralInfoCaseMembersInjector =
        GetGeneralInfoCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.getGeneralInfoCaseProvider = GetGeneralInfoCase_Factory.create(getGeneralInfoCaseMembersInjector);

    this.getWanCaseMembersInjector = GetWanCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.getWanCaseProvider = GetWanCase_Factory.create(getWanCaseMembersInjector);

    this.getPhonesCaseMembersInjector = GetPhonesCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.getPhonesCaseProvider = GetPhonesCase_Factory.create(getPhonesCaseMembersInjector);

    // The wifi read cases (wifi, interface, access point) share the repository like the rest.
    this.getWifiCaseMembersInjector = GetWifiCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.getWifiCaseProvider = GetWifiCase_Factory.create(getWifiCaseMembersInjector);

    this.getWifiInterfaceCaseMembersInjector =
        GetWifiInterfaceCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.getWifiInterfaceCaseProvider = GetWifiInterfaceCase_Factory.create(getWifiInterfaceCaseMembersInjector);

    this.getWifiAccessPointCaseMembersInjector =
        GetWifiAccessPointCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.getWifiAccessPointCaseProvider = GetWifiAccessPointCase_Factory.create(getWifiAccessPointCaseMembersInjector);

    this.getRouterConnectivityCaseMembersInjector =
        GetRouterConnectivityCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.getRouterConnectivityCaseProvider = GetRouterConnectivityCase_Factory.create(getRouterConnectivityCaseMembersInjector);

    // Credential edits go through the same cached repository as the wifi reads above.
    this.editAccessPointCredentialsCaseMembersInjector =
        EditAccessPointCredentialsCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.editAccessPointCredentialsCaseProvider = EditAccessPointCredentialsCase_Factory.create(editAccessPointCredentialsCaseMembersInjector);

    this.phoneTestCaseMembersInjector = PhoneTestCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.phoneTestCaseProvider = PhoneTestCase_Factory.create(phoneTestCaseMembersInjector);

    this.getConnectedAccessPointCaseMembersInjector =
        GetConnectedAccessPointCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.getConnectedAccessPointCaseProvider = GetConnectedAccessPointCase_Factory.create(getConnectedAccessPointCaseMembersInjector);

    this.turnWifiOffCaseMembersInjector =
        TurnWifiOffCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.turnWifiOffCaseProvider = TurnWifiOffCase_Factory.create(turnWifiOffCaseMembersInjector);

    // The three notification cases (read config, set flags, set email) all depend only on the
    // shared repository.
    this.getNotificationConfigCaseMembersInjector =
        GetNotificationConfigCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.getNotificationConfigCaseProvider = GetNotificationConfigCase_Factory.create(getNotificationConfigCaseMembersInjector);

    this.setNotificationFlagsCaseMembersInjector =
        SetNotificationFlagsCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.setNotificationFlagsCaseProvider = SetNotificationFlagsCase_Factory.create(setNotificationFlagsCaseMembersInjector);

    this.setNotificationEmailCaseMembersInjector =
        SetNotificationEmailCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.setNotificationEmailCaseProvider = SetNotificationEmailCase_Factory.create(setNotificationEmailCaseMembersInjector);

    // Guest wifi on and off are separate use cases, each with its own injector and uncached
    // factory.
    this.turnGuestWifiOnCaseMembersInjector =
        TurnGuestWifiOnCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.turnGuestWifiOnCaseProvider = TurnGuestWifiOnCase_Factory.create(turnGuestWifiOnCaseMembersInjector);

    this.turnGuestWifiOffCaseMembersInjector =
        TurnGuestWifiOffCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.turnGuestWifiOffCaseProvider = TurnGuestWifiOffCase_Factory.create(turnGuestWifiOffCaseMembersInjector);

    // The four device cases (connected, historical, block, unblock) share one repository instance,
    // so a block and a later read both reach the same IRouterRepository.
    this.getConnectedDevicesCaseMembersInjector =
        GetConnectedDevicesCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.getConnectedDevicesCaseProvider = GetConnectedDevicesCase_Factory.create(getConnectedDevicesCaseMembersInjector);

    this.getHistoricalDevicesCaseMembersInjector =
        GetHistoricalDevicesCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.getHistoricalDevicesCaseProvider = GetHistoricalDevicesCase_Factory.create(getHistoricalDevicesCaseMembersInjector);

    this.blockDeviceCaseMembersInjector = BlockDeviceCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.blockDeviceCaseProvider = BlockDeviceCase_Factory.create(blockDeviceCaseMembersInjector);

    this.unblockDeviceCaseMembersInjector =
        UnblockDeviceCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.unblockDeviceCaseProvider = UnblockDeviceCase_Factory.create(unblockDeviceCaseMembersInjector);

    // The three USB cases follow the same pattern with the shared repository.
    this.getUsbPortsCaseMembersInjector = GetUsbPortsCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.getUsbPortsCaseProvider = GetUsbPortsCase_Factory.create(getUsbPortsCaseMembersInjector);

    this.getUsbDevicesCaseMembersInjector =
        GetUsbDevicesCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.getUsbDevicesCaseProvider = GetUsbDevicesCase_Factory.create(getUsbDevicesCaseMembersInjector);

    this.ejectUsbCaseMembersInjector = EjectUsbCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.ejectUsbCaseProvider = EjectUsbCase_Factory.create(ejectUsbCaseMembersInjector);

    // Seven wifi schedule use cases start here: rules read, schedule set, activation rule get and
    // set, and rule add, edit and delete. Each takes only the repository.
    this.getWifiScheduleRulesCaseMembersInjector =
        GetWifiScheduleRulesCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.getWifiScheduleRulesCaseProvider = GetWifiScheduleRulesCase_Factory.create(getWifiScheduleRulesCaseMembersInjector);

    this.setWifiScheduleCaseMembersInjector =
        SetWifiScheduleCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.setWifiScheduleCaseProvider = SetWifiScheduleCase_Factory.create(setWifiScheduleCaseMembersInjector);

    this.getWifiScheduleActivationRuleMembersInjector =
        GetWifiScheduleActivationRule_MembersInjector.create(provideRouterRepositoryProvider);

    this.getWifiScheduleActivationRuleProvider = GetWifiScheduleActivationRule_Factory.create(getWifiScheduleActivationRuleMembersInjector);

    this.setWifiScheduleActivationRuleMembersInjector =
        SetWifiScheduleActivationRule_MembersInjector.create(provideRouterRepositoryProvider);

    this.setWifiScheduleActivationRuleProvider = SetWifiScheduleActivationRule_Factory.create(setWifiScheduleActivationRuleMembersInjector);

    this.addWifiScheduleRuleCaseMembersInjector =
        AddWifiScheduleRuleCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.addWifiScheduleRuleCaseProvider = AddWifiScheduleRuleCase_Factory.create(addWifiScheduleRuleCaseMembersInjector);

    this.editWifiScheduleRuleCaseMembersInjector =
        EditWifiScheduleRuleCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.editWifiScheduleRuleCaseProvider = EditWifiScheduleRuleCase_Factory.create(editWifiScheduleRuleCaseMembersInjector);

    this.deleteWifiScheduleRuleCaseMembersInjector =
        DeleteWifiScheduleRuleCase_MembersInjector.create(provideRouterRepositoryProvider);

    this.deleteWifiScheduleRuleCaseProvider = DeleteWifiScheduleRuleCase_Factory.create(deleteWifiScheduleRuleCaseMembersInjector);

    // Router's injector receives all thirty-three use case providers in the order its create
    // method declares. None is cached, so each injection obtains use cases from their factories,
    // all sharing the cached IRouterRepository. This is the last assignment because it reads every
    // use case field set above.
    this.routerMembersInjector =
        Router_MembersInjector.create(
            getRouterIdentityCaseProvider,
            loginCaseProvider,
            rebootCaseProvider,
            getGeneralInfoCaseProvider,
            getWanCaseProvider,
            getPhonesCaseProvider,
            getWifiCaseProvider,
            getWifiInterfaceCaseProvider,
            getWifiAccessPointCaseProvider,
            getRouterConnectivityCaseProvider,
            editAccessPointCredentialsCaseProvider,
            phoneTestCaseProvider,
            getConnectedAccessPointCaseProvider,
            turnWifiOffCaseProvider,
            getNotificationConfigCaseProvider,
            setNotificationFlagsCaseProvider,
            setNotificationEmailCaseProvider,
            turnGuestWifiOnCaseProvider,
            turnGuestWifiOffCaseProvider,
            getConnectedDevicesCaseProvider,
            getHistoricalDevicesCaseProvider,
            blockDeviceCaseProvider,
            unblockDeviceCaseProvider,
            getUsbPortsCaseProvider,
            getUsbDevicesCaseProvider,
            ejectUsbCaseProvider,
            getWifiScheduleRulesCaseProvider,
            setWifiScheduleCaseProvider,
            getWifiScheduleActivationRuleProvider,
            setWifiScheduleActivationRuleProvider,
            addWifiScheduleRuleCaseProvider,
            editWifiScheduleRuleCaseProvider,
            deleteWifiScheduleRuleCaseProvider);
  }

  /**
   * Returns the cached Context. Whichever first get() runs, here or through the WifiManager or
   * ConnectivityManager providers, fixes the instance every later call sees.
   */
  @Override
  public Context context() {
    return provideContextProvider.get();
  }

  /**
   * Reads the uncached routerRepositoryProvider, not the cached provideRouterRepositoryProvider
   * the use cases share, so the component keeps no stored result for this accessor.
   */
  @Override
  public RouterRepository routerRepository() {
    return routerRepositoryProvider.get();
  }

  /**
   * Also uncached. Each call asks RouterFactory_Factory again instead of returning a stored
   * object.
   */
  @Override
  public RouterFactory routerFactory() {
    return routerFactoryProvider.get();
  }

  /**
   * Fills the given Router's injected members from the use case providers. It does not create the
   * Router, so the caller owns the instance and must call this before relying on those members.
   */
  @Override
  public void inject(Router router) {
    routerMembersInjector.injectMembers(router);
  }

  /**
   * Collects the one required module before a component can exist. It holds no other settings.
   */
  public static final class Builder {
    /**
     * Stays null until libModule(...) is called, and build() refuses to proceed while it is null.
     */
    private LibModule libModule;

    /**
     * Private, so Builders come only from DaggerLibComponent.builder().
     */
    private Builder() {}

    /**
     * Throws IllegalStateException, with LibModule's canonical class name in the message, when no
     * module was given. It returns the LibComponent interface, so callers see only its methods.
     */
    public LibComponent build() {
      if (libModule == null) {
        throw new IllegalStateException(LibModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerLibComponent(this);
    }

    /**
     * Rejects null at once through Preconditions.checkNotNull, which throws NullPointerException.
     * Calling it again replaces the module, and returning this allows chaining such as
     * builder().libModule(module).build().
     */
    public Builder libModule(LibModule libModule) {
      this.libModule = Preconditions.checkNotNull(libModule);
      return this;
    }
  }
}
