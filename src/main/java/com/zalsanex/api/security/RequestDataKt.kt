/*
 * Builds the same RequestData snapshot either from a request builder before sending or from the
 * request behind a response. The top-level requestData overloads wrap these extensions under the
 * JVM name requestDataOf.
 */
@file:JvmName("RequestDataKt")

package com.zalsanex.api.security

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.client.utils.EmptyContent
import io.ktor.http.Url
import io.ktor.http.content.OutgoingContent

/**
 * A body that is not yet OutgoingContent, such as an unserialized object, is recorded as
 * EmptyContent.
 */
fun HttpRequestBuilder.requestData(): RequestData {
    return RequestData(
        url = Url(url),
        method = method,
        headers = headers.build(),
        body = body as? OutgoingContent ?: EmptyContent,
        attributes = attributes,
    )
}

/**
 * Every field comes from the request that produced this response, not from the response itself.
 */
fun HttpResponse.requestData(): RequestData {
    return RequestData(
        url = request.url,
        method = request.method,
        headers = request.headers,
        body = request.content,
        attributes = request.attributes,
    )
}

// Call forms used by the API classes: requestData(builder), requestData(response).
@JvmName("requestDataOf")
fun requestData(builder: HttpRequestBuilder): RequestData = builder.requestData()

/**
 * Both overloads may share one JVM name because their parameter types differ.
 */
@JvmName("requestDataOf")
fun requestData(response: HttpResponse): RequestData = response.requestData()
