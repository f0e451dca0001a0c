package com.zalrobex.weplansdk.repository.api
