/*
 * Singleton Dagger component built from LibModule: inject fills a Router's injected members, and
 * the other methods expose the shared repository, router factory and Context to holders of this
 * component.
 */
package com.orange.liveboxlib.di.components

import android.content.Context

import com.orange.liveboxlib.Router
import com.orange.liveboxlib.data.router.repository.RouterRepository
import com.orange.liveboxlib.data.router.repository.datasource.RouterFactory
import com.orange.liveboxlib.di.modules.LibModule

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [(LibModule::class)])
interface LibComponent {

    fun inject(router: Router)

    //Repository needed to lib
    fun routerRepository() : RouterRepository

    //Router factory
    fun routerFactory() : RouterFactory

    //Context
    fun context(): Context

}
