/*
 * Builds the Gson setups that turn SDK domain objects into JSON, and wraps them either for
 * Retrofit or for plain string serialization. Each of the two builder functions starts a new
 * GsonBuilder. That builder keeps only @Expose fields for reflective output and sends whole
 * interface hierarchies to dedicated serializers. getGsonBuilder carries the broad set of
 * adapters, and getApiGsonBuilder a narrower set with two extra snapshot types. create and
 * createApi turn those builders into Retrofit converter factories, while getSerializer returns a
 * GsonSerializer built from getGsonBuilder. Nothing is shared between calls: every call assembles
 * a new builder and new adapter instances.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter

import com.zalrobex.user.domain.Serializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.AggregatedAppCellTrafficSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.AggregatedAppUsageDetailSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.AppCellTrafficSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.AppThroughputSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.AppUsageDetailSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.BatteryStatusSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.CallDataSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.CdmaCellIdentitySerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.CdmaCellSignalStrengthSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.CellDataDetailSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.CellDataSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.GsmCellIdentitySerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.GsmCellSignalStrengthSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.KpiSyncStatusSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.LocationGroupCompleteSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.LocationSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.LteCellIdentitySerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.LteCellSignalStrengthSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.NetworkCellDataSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.PingDetailSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.PingInfoSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.PingJitterSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.PingPacketSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.PingRecordSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.PingRttSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.ScanWifiSnapshotCompleteSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.TimedInternetDataSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.WcdmaCellIdentitySerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.WcdmaCellSignalStrengthSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.WifiDataSerializer
import com.zalrobex.weplansdk.domain.battery.acquisition.model.BatteryStatusSerializable
import com.zalrobex.weplansdk.domain.call.acquisition.model.CallDataSerializable
import com.zalrobex.weplansdk.domain.controller.Kpi
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.acquisition.model.WifiData
import com.zalrobex.weplansdk.domain.data.app.model.AggregatedAppCellTrafficReadable
import com.zalrobex.weplansdk.domain.data.app.model.AggregatedAppUsageReadable
import com.zalrobex.weplansdk.domain.data.app.model.AppCellTrafficReadable
import com.zalrobex.weplansdk.domain.data.app.model.AppThroughputSerializable
import com.zalrobex.weplansdk.domain.data.app.model.AppUsageDetailReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataSerializable
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CdmaCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.GsmCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.LteCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.WcdmaCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.CdmaSignalStrength
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.GsmSignalStrength
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.LteSignalStrength
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.WcdmaSignalStrength
import com.zalrobex.weplansdk.domain.data.internet.model.TimedInternetDataReadable
import com.zalrobex.weplansdk.domain.location.model.LocationGroupComplete
import com.zalrobex.weplansdk.domain.ping.model.PingInfo
import com.zalrobex.weplansdk.domain.ping.model.PingInfoSerializable
import com.zalrobex.weplansdk.domain.scanwifi.model.ScanWifiSnapshotComplete
import com.google.gson.GsonBuilder
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds no instance state; it only groups the companion functions, which callers reach as
 * ConverterFactory.create() and the like.
 */
internal class ConverterFactory {

    companion object {
        /**
         * Returns a new GsonSerializer on each call; its Gson comes from getGsonBuilder, so string
         * serialization matches create() and not createApi().
         */
        fun getSerializer(): Serializer {
            return GsonSerializer()
        }

        /**
         * Builds a new Gson on every call and hands it to GsonConverterFactory, which Retrofit
         * then uses to convert request and response bodies for any service built with this
         * factory.
         */
        fun create(): Converter.Factory {
            return GsonConverterFactory.create(getGsonBuilder().create())
        }

        fun getGsonBuilder(): GsonBuilder =
            GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeHierarchyAdapter(CellDataSerializable::class.java, CellDataDetailSerializer())
                .registerTypeHierarchyAdapter(NetworkCellData::class.java, NetworkCellDataSerializer())
                .registerTypeHierarchyAdapter(CellDataReadable::class.java, CellDataSerializer())
                .registerTypeHierarchyAdapter(LocationReadable::class.java, LocationSerializer())
                .registerTypeHierarchyAdapter(TimedInternetDataReadable::class.java, TimedInternetDataSerializer())
                .registerTypeHierarchyAdapter(AppUsageDetailReadable::class.java, AppUsageDetailSerializer())
                .registerTypeHierarchyAdapter(AppCellTrafficReadable::class.java, AppCellTrafficSerializer())
                .registerTypeHierarchyAdapter(CallDataSerializable::class.java, CallDataSerializer())
                .registerTypeHierarchyAdapter(AppThroughputSerializable::class.java, AppThroughputSerializer())
                .registerTypeHierarchyAdapter(GsmCellIdentity::class.java, GsmCellIdentitySerializer())
                .registerTypeHierarchyAdapter(GsmSignalStrength::class.java, GsmCellSignalStrengthSerializer())
                .registerTypeHierarchyAdapter(LteCellIdentity::class.java, LteCellIdentitySerializer())
                .registerTypeHierarchyAdapter(LteSignalStrength::class.java, LteCellSignalStrengthSerializer())
                .registerTypeHierarchyAdapter(CdmaCellIdentity::class.java, CdmaCellIdentitySerializer())
                .registerTypeHierarchyAdapter(CdmaSignalStrength::class.java, CdmaCellSignalStrengthSerializer())
                .registerTypeHierarchyAdapter(WcdmaCellIdentity::class.java, WcdmaCellIdentitySerializer())
                .registerTypeHierarchyAdapter(WcdmaSignalStrength::class.java, WcdmaCellSignalStrengthSerializer())
                .registerTypeHierarchyAdapter(AggregatedAppCellTrafficReadable::class.java, AggregatedAppCellTrafficSerializer())
                .registerTypeHierarchyAdapter(AggregatedAppUsageReadable::class.java, AggregatedAppUsageDetailSerializer())
                .registerTypeHierarchyAdapter(Kpi.Stats::class.java, KpiSyncStatusSerializer())
                .registerTypeHierarchyAdapter(BatteryStatusSerializable::class.java, BatteryStatusSerializer())
                .registerTypeHierarchyAdapter(PingInfo::class.java, PingInfoSerializer())
                .registerTypeHierarchyAdapter(PingInfo.Record::class.java, PingRecordSerializer())
                .registerTypeHierarchyAdapter(PingInfo.Stats.Packet::class.java, PingPacketSerializer())
                .registerTypeHierarchyAdapter(PingInfo.Stats.Latency::class.java, PingRttSerializer())
                .registerTypeHierarchyAdapter(PingInfo.Stats.Jitter::class.java, PingJitterSerializer())
                .registerTypeHierarchyAdapter(WifiData::class.java, WifiDataSerializer())
                .registerTypeHierarchyAdapter(PingInfoSerializable::class.java, PingDetailSerializer())

        fun createApi(): Converter.Factory {
            return GsonConverterFactory.create(getApiGsonBuilder().create())
        }

        fun getApiGsonBuilder(): GsonBuilder =
            GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeHierarchyAdapter(CellDataSerializable::class.java, CellDataDetailSerializer())
                .registerTypeHierarchyAdapter(AggregatedAppCellTrafficReadable::class.java, AggregatedAppCellTrafficSerializer())
                .registerTypeHierarchyAdapter(AggregatedAppUsageReadable::class.java, AggregatedAppUsageDetailSerializer())
                .registerTypeHierarchyAdapter(CallDataSerializable::class.java, CallDataSerializer())
                .registerTypeHierarchyAdapter(AppThroughputSerializable::class.java, AppThroughputSerializer())
                .registerTypeHierarchyAdapter(BatteryStatusSerializable::class.java, BatteryStatusSerializer())
                .registerTypeHierarchyAdapter(PingInfoSerializable::class.java, PingDetailSerializer())
                .registerTypeHierarchyAdapter(Kpi.Stats::class.java, KpiSyncStatusSerializer())
                .registerTypeHierarchyAdapter(ScanWifiSnapshotComplete::class.java, ScanWifiSnapshotCompleteSerializer())
                .registerTypeHierarchyAdapter(LocationGroupComplete::class.java, LocationGroupCompleteSerializer())
    }
}
