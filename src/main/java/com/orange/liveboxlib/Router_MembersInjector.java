package com.orange.liveboxlib;

import com.orange.liveboxlib.domain.router.usecase.devices.BlockDeviceCase;
import com.orange.liveboxlib.domain.router.usecase.devices.GetConnectedDevicesCase;
import com.orange.liveboxlib.domain.router.usecase.devices.GetHistoricalDevicesCase;
import com.orange.liveboxlib.domain.router.usecase.devices.UnblockDeviceCase;
import com.orange.liveboxlib.domain.router.usecase.general.GetConnectedAccessPointCase;
import com.orange.liveboxlib.domain.router.usecase.general.GetGeneralInfoCase;
import com.orange.liveboxlib.domain.router.usecase.general.GetRouterConnectivityCase;
import com.orange.liveboxlib.domain.router.usecase.general.GetRouterIdentityCase;
import com.orange.liveboxlib.domain.router.usecase.general.GetWanCase;
import com.orange.liveboxlib.domain.router.usecase.general.LoginCase;
import com.orange.liveboxlib.domain.router.usecase.general.RebootCase;
import com.orange.liveboxlib.domain.router.usecase.notification.GetNotificationConfigCase;
import com.orange.liveboxlib.domain.router.usecase.notification.SetNotificationEmailCase;
import com.orange.liveboxlib.domain.router.usecase.notification.SetNotificationFlagsCase;
import com.orange.liveboxlib.domain.router.usecase.phone.GetPhonesCase;
import com.orange.liveboxlib.domain.router.usecase.phone.PhoneTestCase;
import com.orange.liveboxlib.domain.router.usecase.usb.EjectUsbCase;
import com.orange.liveboxlib.domain.router.usecase.usb.GetUsbDevicesCase;
import com.orange.liveboxlib.domain.router.usecase.usb.GetUsbPortsCase;
import com.orange.liveboxlib.domain.router.usecase.wifi.EditAccessPointCredentialsCase;
import com.orange.liveboxlib.domain.router.usecase.wifi.GetWifiAccessPointCase;
import com.orange.liveboxlib.domain.router.usecase.wifi.GetWifiCase;
import com.orange.liveboxlib.domain.router.usecase.wifi.GetWifiInterfaceCase;
import com.orange.liveboxlib.domain.router.usecase.wifi.TurnGuestWifiOffCase;
import com.orange.liveboxlib.domain.router.usecase.wifi.TurnGuestWifiOnCase;
import com.orange.liveboxlib.domain.router.usecase.wifi.TurnWifiOffCase;
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.AddWifiScheduleRuleCase;
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.DeleteWifiScheduleRuleCase;
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.EditWifiScheduleRuleCase;
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.GetWifiScheduleActivationRule;
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.GetWifiScheduleRulesCase;
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.SetWifiScheduleActivationRule;
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.SetWifiScheduleCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Router_MembersInjector implements MembersInjector<Router> {
  private final Provider<GetRouterIdentityCase> getRouterIdentityCaseProvider;
  private final Provider<LoginCase> loginCaseProvider;
  private final Provider<RebootCase> rebootCaseProvider;
  private final Provider<GetGeneralInfoCase> getGeneralInfoCaseProvider;
  private final Provider<GetWanCase> getWanCaseProvider;
  private final Provider<GetPhonesCase> getPhonesCaseProvider;
  private final Provider<GetWifiCase> getWifiCaseProvider;
  private final Provider<GetWifiInterfaceCase> getWifiInterfaceCaseProvider;
  private final Provider<GetWifiAccessPointCase> getWifiAccessPointCaseProvider;
  private final Provider<GetRouterConnectivityCase> getRouterConnectivityCaseProvider;
  private final Provider<EditAccessPointCredentialsCase> editAccessPointCredentialsCaseProvider;
  private final Provider<PhoneTestCase> phoneTestCaseProvider;
  private final Provider<GetConnectedAccessPointCase> getConnectedApCaseProvider;
  private final Provider<TurnWifiOffCase> turnWifiOffCaseProvider;
  private final Provider<GetNotificationConfigCase> getNotificationConfigCaseProvider;
  private final Provider<SetNotificationFlagsCase> setNotificationFlagsCaseProvider;
  private final Provider<SetNotificationEmailCase> setNotificationEmailCaseProvider;
  private final Provider<TurnGuestWifiOnCase> turnGuestWifiOnCaseProvider;
  private final Provider<TurnGuestWifiOffCase> turnGuestWifiOffCaseProvider;
  private final Provider<GetConnectedDevicesCase> getConnectedDevicesCaseProvider;
  private final Provider<GetHistoricalDevicesCase> getHistoricalDevicesCaseProvider;
  private final Provider<BlockDeviceCase> blockDeviceCaseProvider;
  private final Provider<UnblockDeviceCase> unblockDeviceCaseProvider;
  private final Provider<GetUsbPortsCase> getUsbPortsCaseProvider;
  private final Provider<GetUsbDevicesCase> getUsbDevicesCaseProvider;
  private final Provider<EjectUsbCase> ejectUsbCaseProvider;
  private final Provider<GetWifiScheduleRulesCase> getWifiScheduleRulesCaseProvider;
  private final Provider<SetWifiScheduleCase> setWifiScheduleCaseProvider;
  private final Provider<GetWifiScheduleActivationRule> getWifiScheduleActivationRuleCaseProvider;
  private final Provider<SetWifiScheduleActivationRule> setWifiScheduleActivationRuleCaseProvider;
  private final Provider<AddWifiScheduleRuleCase> addWifiScheduleRuleCaseProvider;
  private final Provider<EditWifiScheduleRuleCase> editWifiScheduleRuleCaseProvider;
  private final Provider<DeleteWifiScheduleRuleCase> deleteWifiScheduleRuleCaseProvider;

  public Router_MembersInjector(
      Provider<GetRouterIdentityCase> getRouterIdentityCaseProvider,
      Provider<LoginCase> loginCaseProvider,
      Provider<RebootCase> rebootCaseProvider,
      Provider<GetGeneralInfoCase> getGeneralInfoCaseProvider,
      Provider<GetWanCase> getWanCaseProvider,
      Provider<GetPhonesCase> getPhonesCaseProvider,
      Provider<GetWifiCase> getWifiCaseProvider,
      Provider<GetWifiInterfaceCase> getWifiInterfaceCaseProvider,
      Provider<GetWifiAccessPointCase> getWifiAccessPointCaseProvider,
      Provider<GetRouterConnectivityCase> getRouterConnectivityCaseProvider,
      Provider<EditAccessPointCredentialsCase> editAccessPointCredentialsCaseProvider,
      Provider<PhoneTestCase> phoneTestCaseProvider,
      Provider<GetConnectedAccessPointCase> getConnectedApCaseProvider,
      Provider<TurnWifiOffCase> turnWifiOffCaseProvider,
      Provider<GetNotificationConfigCase> getNotificationConfigCaseProvider,
      Provider<SetNotificationFlagsCase> setNotificationFlagsCaseProvider,
      Provider<SetNotificationEmailCase> setNotificationEmailCaseProvider,
      Provider<TurnGuestWifiOnCase> turnGuestWifiOnCaseProvider,
      Provider<TurnGuestWifiOffCase> turnGuestWifiOffCaseProvider,
      Provider<GetConnectedDevicesCase> getConnectedDevicesCaseProvider,
      Provider<GetHistoricalDevicesCase> getHistoricalDevicesCaseProvider,
      Provider<BlockDeviceCase> blockDeviceCaseProvider,
      Provider<UnblockDeviceCase> unblockDeviceCaseProvider,
      Provider<GetUsbPortsCase> getUsbPortsCaseProvider,
      Provider<GetUsbDevicesCase> getUsbDevicesCaseProvider,
      Provider<EjectUsbCase> ejectUsbCaseProvider,
      Provider<GetWifiScheduleRulesCase> getWifiScheduleRulesCaseProvider,
      Provider<SetWifiScheduleCase> setWifiScheduleCaseProvider,
      Provider<GetWifiScheduleActivationRule> getWifiScheduleActivationRuleCaseProvider,
      Provider<SetWifiScheduleActivationRule> setWifiScheduleActivationRuleCaseProvider,
      Provider<AddWifiScheduleRuleCase> addWifiScheduleRuleCaseProvider,
      Provider<EditWifiScheduleRuleCase> editWifiScheduleRuleCaseProvider,
      Provider<DeleteWifiScheduleRuleCase> deleteWifiScheduleRuleCaseProvider) {
    assert getRouterIdentityCaseProvider != null;
    this.getRouterIdentityCaseProvider = getRouterIdentityCaseProvider;
    assert loginCaseProvider != null;
    this.loginCaseProvider = loginCaseProvider;
    assert rebootCaseProvider != null;
    this.rebootCaseProvider = rebootCaseProvider;
    assert getGeneralInfoCaseProvider != null;
    this.getGeneralInfoCaseProvider = getGeneralInfoCaseProvider;
    assert getWanCaseProvider != null;
    this.getWanCaseProvider = getWanCaseProvider;
    assert getPhonesCaseProvider != null;
    this.getPhonesCaseProvider = getPhonesCaseProvider;
    assert getWifiCaseProvider != null;
    this.getWifiCaseProvider = getWifiCaseProvider;
    assert getWifiInterfaceCaseProvider != null;
    this.getWifiInterfaceCaseProvider = getWifiInterfaceCaseProvider;
    assert getWifiAccessPointCaseProvider != null;
    this.getWifiAccessPointCaseProvider = getWifiAccessPointCaseProvider;
    assert getRouterConnectivityCaseProvider != null;
    this.getRouterConnectivityCaseProvider = getRouterConnectivityCaseProvider;
    assert editAccessPointCredentialsCaseProvider != null;
    this.editAccessPointCredentialsCaseProvider = editAccessPointCredentialsCaseProvider;
    assert phoneTestCaseProvider != null;
    this.phoneTestCaseProvider = phoneTestCaseProvider;
    assert getConnectedApCaseProvider != null;
    this.getConnectedApCaseProvider = getConnectedApCaseProvider;
    assert turnWifiOffCaseProvider != null;
    this.turnWifiOffCaseProvider = turnWifiOffCaseProvider;
    assert getNotificationConfigCaseProvider != null;
    this.getNotificationConfigCaseProvider = getNotificationConfigCaseProvider;
    assert setNotificationFlagsCaseProvider != null;
    this.setNotificationFlagsCaseProvider = setNotificationFlagsCaseProvider;
    assert setNotificationEmailCaseProvider != null;
    this.setNotificationEmailCaseProvider = setNotificationEmailCaseProvider;
    assert turnGuestWifiOnCaseProvider != null;
    this.turnGuestWifiOnCaseProvider = turnGuestWifiOnCaseProvider;
    assert turnGuestWifiOffCaseProvider != null;
    this.turnGuestWifiOffCaseProvider = turnGuestWifiOffCaseProvider;
    assert getConnectedDevicesCaseProvider != null;
    this.getConnectedDevicesCaseProvider = getConnectedDevicesCaseProvider;
    assert getHistoricalDevicesCaseProvider != null;
    this.getHistoricalDevicesCaseProvider = getHistoricalDevicesCaseProvider;
    assert blockDeviceCaseProvider != null;
    this.blockDeviceCaseProvider = blockDeviceCaseProvider;
    assert unblockDeviceCaseProvider != null;
    this.unblockDeviceCaseProvider = unblockDeviceCaseProvider;
    assert getUsbPortsCaseProvider != null;
    this.getUsbPortsCaseProvider = getUsbPortsCaseProvider;
    assert getUsbDevicesCaseProvider != null;
    this.getUsbDevicesCaseProvider = getUsbDevicesCaseProvider;
    assert ejectUsbCaseProvider != null;
    this.ejectUsbCaseProvider = ejectUsbCaseProvider;
    assert getWifiScheduleRulesCaseProvider != null;
    this.getWifiScheduleRulesCaseProvider = getWifiScheduleRulesCaseProvider;
    assert setWifiScheduleCaseProvider != null;
    this.setWifiScheduleCaseProvider = setWifiScheduleCaseProvider;
    assert getWifiScheduleActivationRuleCaseProvider != null;
    this.getWifiScheduleActivationRuleCaseProvider = getWifiScheduleActivationRuleCaseProvider;
    assert setWifiScheduleActivationRuleCaseProvider != null;
    this.setWifiScheduleActivationRuleCaseProvider = setWifiScheduleActivationRuleCaseProvider;
    assert addWifiScheduleRuleCaseProvider != null;
    this.addWifiScheduleRuleCaseProvider = addWifiScheduleRuleCaseProvider;
    assert editWifiScheduleRuleCaseProvider != null;
    this.editWifiScheduleRuleCaseProvider = editWifiScheduleRuleCaseProvider;
    assert deleteWifiScheduleRuleCaseProvider != null;
    this.deleteWifiScheduleRuleCaseProvider = deleteWifiScheduleRuleCaseProvider;
  }

  public static MembersInjector<Router> create(
      Provider<GetRouterIdentityCase> getRouterIdentityCaseProvider,
      Provider<LoginCase> loginCaseProvider,
      Provider<RebootCase> rebootCaseProvider,
      Provider<GetGeneralInfoCase> getGeneralInfoCaseProvider,
      Provider<GetWanCase> getWanCaseProvider,
      Provider<GetPhonesCase> getPhonesCaseProvider,
      Provider<GetWifiCase> getWifiCaseProvider,
      Provider<GetWifiInterfaceCase> getWifiInterfaceCaseProvider,
      Provider<GetWifiAccessPointCase> getWifiAccessPointCaseProvider,
      Provider<GetRouterConnectivityCase> getRouterConnectivityCaseProvider,
      Provider<EditAccessPointCredentialsCase> editAccessPointCredentialsCaseProvider,
      Provider<PhoneTestCase> phoneTestCaseProvider,
      Provider<GetConnectedAccessPointCase> getConnectedApCaseProvider,
      Provider<TurnWifiOffCase> turnWifiOffCaseProvider,
      Provider<GetNotificationConfigCase> getNotificationConfigCaseProvider,
      Provider<SetNotificationFlagsCase> setNotificationFlagsCaseProvider,
      Provider<SetNotificationEmailCase> setNotificationEmailCaseProvider,
      Provider<TurnGuestWifiOnCase> turnGuestWifiOnCaseProvider,
      Provider<TurnGuestWifiOffCase> turnGuestWifiOffCaseProvider,
      Provider<GetConnectedDevicesCase> getConnectedDevicesCaseProvider,
      Provider<GetHistoricalDevicesCase> getHistoricalDevicesCaseProvider,
      Provider<BlockDeviceCase> blockDeviceCaseProvider,
      Provider<UnblockDeviceCase> unblockDeviceCaseProvider,
      Provider<GetUsbPortsCase> getUsbPortsCaseProvider,
      Provider<GetUsbDevicesCase> getUsbDevicesCaseProvider,
      Provider<EjectUsbCase> ejectUsbCaseProvider,
      Provider<GetWifiScheduleRulesCase> getWifiScheduleRulesCaseProvider,
      Provider<SetWifiScheduleCase> setWifiScheduleCaseProvider,
      Provider<GetWifiScheduleActivationRule> getWifiScheduleActivationRuleCaseProvider,
      Provider<SetWifiScheduleActivationRule> setWifiScheduleActivationRuleCaseProvider,
      Provider<AddWifiScheduleRuleCase> addWifiScheduleRuleCaseProvider,
      Provider<EditWifiScheduleRuleCase> editWifiScheduleRuleCaseProvider,
      Provider<DeleteWifiScheduleRuleCase> deleteWifiScheduleRuleCaseProvider) {
    return new Router_MembersInjector(getRouterIdentityCaseProvider, loginCaseProvider, rebootCaseProvider, getGeneralInfoCaseProvider, getWanCaseProvider, getPhonesCaseProvider, getWifiCaseProvider, getWifiInterfaceCaseProvider, getWifiAccessPointCaseProvider, getRouterConnectivityCaseProvider, editAccessPointCredentialsCaseProvider, phoneTestCaseProvider, getConnectedApCaseProvider, turnWifiOffCaseProvider, getNotificationConfigCaseProvider, setNotificationFlagsCaseProvider, setNotificationEmailCaseProvider, turnGuestWifiOnCaseProvider, turnGuestWifiOffCaseProvider, getConnectedDevicesCaseProvider, getHistoricalDevicesCaseProvider, blockDeviceCaseProvider, unblockDeviceCaseProvider, getUsbPortsCaseProvider, getUsbDevicesCaseProvider, ejectUsbCaseProvider, getWifiScheduleRulesCaseProvider, setWifiScheduleCaseProvider, getWifiScheduleActivationRuleCaseProvider, setWifiScheduleActivationRuleCaseProvider, addWifiScheduleRuleCaseProvider, editWifiScheduleRuleCaseProvider, deleteWifiScheduleRuleCaseProvider);
  }

  @Override
  public void injectMembers(Router instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.getRouterIdentityCase = getRouterIdentityCaseProvider.get();
    instance.loginCase = loginCaseProvider.get();
    instance.rebootCase = rebootCaseProvider.get();
    instance.getGeneralInfoCase = getGeneralInfoCaseProvider.get();
    instance.getWanCase = getWanCaseProvider.get();
    instance.getPhonesCase = getPhonesCaseProvider.get();
    instance.getWifiCase = getWifiCaseProvider.get();
    instance.getWifiInterfaceCase = getWifiInterfaceCaseProvider.get();
    instance.getWifiAccessPointCase = getWifiAccessPointCaseProvider.get();
    instance.getRouterConnectivityCase = getRouterConnectivityCaseProvider.get();
    instance.editAccessPointCredentialsCase = editAccessPointCredentialsCaseProvider.get();
    instance.phoneTestCase = phoneTestCaseProvider.get();
    instance.getConnectedApCase = getConnectedApCaseProvider.get();
    instance.turnWifiOffCase = turnWifiOffCaseProvider.get();
    instance.getNotificationConfigCase = getNotificationConfigCaseProvider.get();
    instance.setNotificationFlagsCase = setNotificationFlagsCaseProvider.get();
    instance.setNotificationEmailCase = setNotificationEmailCaseProvider.get();
    instance.turnGuestWifiOnCase = turnGuestWifiOnCaseProvider.get();
    instance.turnGuestWifiOffCase = turnGuestWifiOffCaseProvider.get();
    instance.getConnectedDevicesCase = getConnectedDevicesCaseProvider.get();
    instance.getHistoricalDevicesCase = getHistoricalDevicesCaseProvider.get();
    instance.blockDeviceCase = blockDeviceCaseProvider.get();
    instance.unblockDeviceCase = unblockDeviceCaseProvider.get();
    instance.getUsbPortsCase = getUsbPortsCaseProvider.get();
    instance.getUsbDevicesCase = getUsbDevicesCaseProvider.get();
    instance.ejectUsbCase = ejectUsbCaseProvider.get();
    instance.getWifiScheduleRulesCase = getWifiScheduleRulesCaseProvider.get();
    instance.setWifiScheduleCase = setWifiScheduleCaseProvider.get();
    instance.getWifiScheduleActivationRuleCase = getWifiScheduleActivationRuleCaseProvider.get();
    instance.setWifiScheduleActivationRuleCase = setWifiScheduleActivationRuleCaseProvider.get();
    instance.addWifiScheduleRuleCase = addWifiScheduleRuleCaseProvider.get();
    instance.editWifiScheduleRuleCase = editWifiScheduleRuleCaseProvider.get();
    instance.deleteWifiScheduleRuleCase = deleteWifiScheduleRuleCaseProvider.get();
  }
}
