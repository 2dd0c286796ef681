package app.click.tabs
