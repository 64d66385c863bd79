{title: '$!productName', render: function (el) { el.textContent = 'Welcome to $!productName'; }}
